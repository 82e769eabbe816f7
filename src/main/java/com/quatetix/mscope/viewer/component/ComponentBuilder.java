/*
 * Collects optional parameter sets and serializers for five enum-keyed state groups through
 * chained setters, and build turns them into an immutable settings object. A group left unset gets
 * an empty ParameterSetImpl. A serializer left unset gets a stub codec with version 0 that encodes
 * to an empty array and decodes nothing. The boolean enabled flags start true and are copied into
 * the result as they stand, while the is...Enabled methods of the result ask the group's parameter
 * set whether it is active.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.Model;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModel;

/**
 * Five enum type parameters, one per state group, type the parameter sets and codecs so each
 * group's keys stay separate.
 */
public class ComponentBuilder<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> {
  private ParameterSet<EDP> editionCodec = null;
  /**
   * These four flags are only read in build and no setter here changes them, so every settings
   * object built by this class reports them as true.
   */
  private boolean editionEnabled = true;
  private ParameterSet<ASDP> appStateCodec = null;
  private ComponentCodec<ASDP> appStateSerializer = null;
  private ParameterSet<MASDP> displayCodec = null;
  private boolean displayEnabled = true;
  private ComponentCodec<MASDP> displaySerializer = null;
  private ParameterSet<DSDP> mediaDisplayCodec = null;
  private boolean mediaDisplayEnabled = true;
  private ComponentCodec<DSDP> mediaDisplaySerializer = null;
  private ParameterSet<MDSDP> mediaCodec = null;
  private boolean mediaEnabled = true;
  private ComponentCodec<MDSDP> mediaSerializer = null;

  /**
   * Each setter stores its argument as given, null included, and returns this so calls can chain;
   * a null field falls back to its default in build.
   */
  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setEditionCodec(final ParameterSet<EDP> codec) {
    this.editionCodec = codec;
    return this;
  }

  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setAppStateCodec(final ParameterSet<ASDP> codec) {
    this.appStateCodec = codec;
    return this;
  }

  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setAppStateSerializer(final ComponentCodec<ASDP> serializer) {
    this.appStateSerializer = serializer;
    return this;
  }

  /**
   * The codec goes into the mediaDisplayCodec field, so build passes it on as md0dp.
   */
  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setDisplayCodec(final ParameterSet<DSDP> codec) {
    this.mediaDisplayCodec = codec;
    return this;
  }

  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setDisplaySerializer(final ComponentCodec<DSDP> serializer) {
    this.mediaDisplaySerializer = serializer;
    return this;
  }

  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setMediaCodec(final ParameterSet<MDSDP> codec) {
    this.mediaCodec = codec;
    return this;
  }

  public ComponentBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setMediaSerializer(final ComponentCodec<MDSDP> serializer) {
    this.mediaSerializer = serializer;
    return this;
  }

  /**
   * Every missing parameter set becomes a ParameterSetImpl over a zero-length Parameter array, so
   * the built settings never hold a null parameter set.
   */
  public ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> build() {
    final ParameterSet<EDP> edp = editionCodec != null ? editionCodec : new ParameterSetImpl<>(new Parameter[0]);
    final ParameterSet<ASDP> asdp = appStateCodec != null ? appStateCodec : new ParameterSetImpl<>(new Parameter[0]);
    final ParameterSet<MASDP> displaydp = displayCodec != null ? displayCodec : new ParameterSetImpl<>(new Parameter[0]);
    final ParameterSet<DSDP> md0dp = mediaDisplayCodec != null ? mediaDisplayCodec : new ParameterSetImpl<>(new Parameter[0]);
    final ParameterSet<MDSDP> mddp = mediaCodec != null ? mediaCodec : new ParameterSetImpl<>(new Parameter[0]);
    // Arguments are positional against the ImmutableSettings constructor: edition set and flag,
    // app-state set and codec, then three groups of set, flag and codec; each codec falls back to
    // defaultSerializer when its field is null.
    return new ImmutableSettings<>(
                                   edp, editionEnabled,
                                   asdp, appStateSerializer != null ? appStateSerializer : defaultSerializer(
                                                                                                             appStateCodec),
                                   displaydp, displayEnabled, displaySerializer != null ? displaySerializer : defaultSerializer(
                                                                                                                                displaydp),
                                   md0dp, mediaDisplayEnabled, mediaDisplaySerializer != null ? mediaDisplaySerializer : defaultSerializer(
                                                                                                                                            md0dp),
                                   mddp, mediaEnabled, mediaSerializer != null ? mediaSerializer : defaultSerializer(mddp));
  }

  /**
   * ComponentStateSerializer skips empty encodings, so a group that keeps this stub contributes no
   * bytes to saved state, and on restore it checks stored data against version 0.
   */
  private <P extends Enum<P>> ComponentCodec<P> defaultSerializer(final ParameterSet<P> dp) {
    return new ComponentCodec<P>() {

      @Override
      public int getVersion() {
        return 0;
      }

      @Override
      public byte[] encode(final Model<P> groupedState) {
        return new byte[0];
      }

      @Override
      public void decode(final byte[] bytes, final StateModel<P> target) {
      }
    };
  }

  /**
   * Read-only holder created only by build through its private constructor; every field is final
   * and set once, so each getter returns exactly what build passed in.
   */
  private static class ImmutableSettings<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
      implements ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> {
    private final ParameterSet<EDP> elementProvider;
    private final boolean elementEnabled;
    private final ParameterSet<ASDP> appStateProvider;
    private final ComponentCodec<ASDP> appStateSerializer;
    private final ParameterSet<MASDP> mediaProvider;
    private final boolean mediaEnabled;
    private final ComponentCodec<MASDP> mediaSerializer;
    private final ParameterSet<DSDP> displayProvider;
    private final boolean displayEnabled;
    private final ComponentCodec<DSDP> displaySerializer;
    private final ParameterSet<MDSDP> mediaDisplayProvider;
    private final boolean mediaDisplayEnabled;
    private final ComponentCodec<MDSDP> mediaDisplaySerializer;

    private ImmutableSettings(final ParameterSet<EDP> ep,
                              final boolean elementEnabled,
                              final ParameterSet<ASDP> ap,
                              final ComponentCodec<ASDP> apSerializer,
                              final ParameterSet<MASDP> mp,
                              final boolean mediaEnabled,
                              final ComponentCodec<MASDP> mSerializer,
                              final ParameterSet<DSDP> dp,
                              final boolean displayEnabled,
                              final ComponentCodec<DSDP> dSerializer,
                              final ParameterSet<MDSDP> mdp,
                              final boolean mediaDisplayEnabled,
                              final ComponentCodec<MDSDP> mdSerializer) {
      super();
      this.elementProvider = ep;
      this.elementEnabled = elementEnabled;
      this.appStateProvider = ap;
      this.appStateSerializer = apSerializer;
      this.mediaProvider = mp;
      this.mediaEnabled = mediaEnabled;
      this.mediaSerializer = mSerializer;
      this.displayProvider = dp;
      this.displayEnabled = displayEnabled;
      this.displaySerializer = dSerializer;
      this.mediaDisplayProvider = mdp;
      this.mediaDisplayEnabled = mediaDisplayEnabled;
      this.mediaDisplaySerializer = mdSerializer;
    }

    /**
     * isElementEnabled and the three is...StateEnabled methods return the boolean flags handed
     * over by build, unlike the is...Enabled methods below.
     */
    @Override
    public boolean isElementEnabled() {
      return elementEnabled;
    }

    @Override
    public boolean isMediaStateEnabled() {
      return mediaEnabled;
    }

    @Override
    public boolean isDisplayStateEnabled() {
      return displayEnabled;
    }

    @Override
    public boolean isMediaDisplayStateEnabled() {
      return mediaDisplayEnabled;
    }

    /**
     * Because only build creates this class and it replaces every null codec with a stub, none of
     * the serializer getters returns null.
     */
    @Override
    public ComponentCodec<ASDP> getAppStateSerializer() {
      return appStateSerializer;
    }

    @Override
    public ComponentCodec<MASDP> getMediaSerializer() {
      return mediaSerializer;
    }

    @Override
    public ComponentCodec<DSDP> getDisplaySerializer() {
      return displaySerializer;
    }

    @Override
    public ComponentCodec<MDSDP> getMediaDisplaySerializer() {
      return mediaDisplaySerializer;
    }

    /**
     * From here on, each is...Enabled method ignores the stored booleans and reports whether the
     * matching parameter set is active.
     */
    @Override
    public boolean isEditionEnabled() {
      return elementProvider.isActive();
    }

    @Override
    public ParameterSet<EDP> getEditionCodec() {
      return elementProvider;
    }

    @Override
    public boolean isAppStateEnabled() {
      return appStateProvider.isActive();
    }

    @Override
    public ParameterSet<ASDP> getAppStateCodec() {
      return appStateProvider;
    }

    @Override
    public boolean isMediaEnabled() {
      return mediaProvider.isActive();
    }

    @Override
    public ParameterSet<MASDP> getMediaCodec() {
      return mediaProvider;
    }

    @Override
    public boolean isDisplayEnabled() {
      return displayProvider.isActive();
    }

    @Override
    public ParameterSet<DSDP> getDisplayCodec() {
      return displayProvider;
    }

    @Override
    public boolean isMediaDisplayEnabled() {
      return mediaDisplayProvider.isActive();
    }

    @Override
    public ParameterSet<MDSDP> getMediaDisplayCodec() {
      return mediaDisplayProvider;
    }

  }

}
