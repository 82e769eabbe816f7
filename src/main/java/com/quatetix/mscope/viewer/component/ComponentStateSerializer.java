/*
 * Packs a viewer component's state into protobuf messages and unpacks it again, in two independent
 * groups. The application group holds the component's application state plus one entry per
 * display; the media group holds one entry per media item plus one per media-and-display pair. On
 * save, each codec's forEach feeds entries to a callback that encodes them and appends them to a
 * shared message builder. On restore, the message is parsed and each entry is decoded into a model
 * the codec loads and later releases. Displays are stored as a row and column in the current
 * viewport grid, not as keys.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ImageViewContext;
import annotation.actions.MediaIdentity;
import annotation.actions.MediaKey;
import annotation.actions.Model;
import annotation.actions.ObservableCollection;
import annotation.actions.Pair;
import annotation.actions.StateLoader;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.StateCallback;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentApplicationDataMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentApplicationStateDataMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentDisplayStateDataMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentMediaDataMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentMediaDisplayStateDataMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentMediaStateDataMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.DisplayIdentifierMsg;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Each of the four StateLoader codecs and the application StateModel may be null, and its section
 * is then skipped on both save and restore.
 */
class ComponentStateSerializer<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
    implements StateSerializer {
  private static final byte[] EMPTY_BYTES = new byte[0];

  private final String name;
  /**
   * Supplies the enable flags and, for each kind of state, the serializer whose encode, decode and
   * getVersion calls do the byte-level work.
   */
  private final ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> settings;
  private final StateModel<ASDP> appState;
  private final StateLoader<MediaKey, EDP> editionCodec;
  private final StateLoader<MediaKey, MASDP> mediaCodec;
  private final StateLoader<ContextKey, DSDP> displayCodec;
  private final StateLoader<Pair<MediaKey, ContextKey>, MDSDP> mediaDisplayCodec;
  /**
   * Read on every display lookup, so displays are located by their position in whatever grid it
   * holds at that moment.
   */
  private final ObservableCollection<ViewportGrid> viewerContext;

  ComponentStateSerializer(
                           final String name,
                           final ComponentSettings<EDP, ASDP, MASDP, DSDP, MDSDP> settings,
                           final StateModel<ASDP> appState,
                           final StateLoader<MediaKey, EDP> editionCodec,
                           final StateLoader<MediaKey, MASDP> mediaCodec,
                           final StateLoader<ContextKey, DSDP> displayCodec,
                           final StateLoader<Pair<MediaKey, ContextKey>, MDSDP> medDisplayCodec,
                           final ObservableCollection<ViewportGrid> viewerContext) {
    super();
    this.name = name;
    this.settings = settings;
    this.appState = appState;
    this.editionCodec = editionCodec;
    this.mediaCodec = mediaCodec;
    this.displayCodec = displayCodec;
    this.mediaDisplayCodec = medDisplayCodec;
    this.viewerContext = viewerContext;
  }

  /**
   * Returns SaveData.EMPTY unless the application state or at least one display produced non-empty
   * bytes; otherwise the whole message is wrapped with the fixed outer version 1 that
   * restoreApplicationState requires.
   */
  @Override
  public SaveData saveApplicationState() {
    boolean noData = true;
    final ComponentApplicationDataMsg.Builder builder = ComponentApplicationDataMsg.newBuilder();
    if (settings.isAppStateEnabled() && appState != null) {
      final byte[] bytes = settings.getAppStateSerializer().encode(appState);
      // A null or zero-length encoding is treated as nothing to save, so no empty
      // application-state entry is written.
      if (bytes != null && bytes.length != 0) {
        final ComponentApplicationStateDataMsg.Builder saved = ComponentApplicationStateDataMsg.newBuilder()
                                                                                               .setVersion(settings.getAppStateSerializer().getVersion())
                                                                                               .setData(ByteString.copyFrom(bytes));
        builder.setApplicationState(saved);
        noData = false;
      }
    }

    if (settings.isDisplayEnabled() && displayCodec != null) {
      displayCodec.forEach(createDisplayStateCallback(builder));
      // noData stays true only if it was already true and the callbacks added no display entries;
      // a display whose encoding was empty adds nothing.
      noData = noData && builder.getDisplayStateCount() <= 0;
    }

    if (!noData) {
      return new SavedBytes(1, builder.build().toByteArray());
    } else {
      return SaveData.EMPTY;
    }
  }

  /**
   * Same scheme as saveApplicationState for the media group: entries with empty encodings are
   * dropped, and MediaSaveData.EMPTY is returned when both sections added nothing.
   */
  @Override
  public MediaSaveData saveMediaState() {
    boolean noData = true;
    final ComponentMediaDataMsg.Builder builder = ComponentMediaDataMsg.newBuilder();
    if (settings.isMediaEnabled() && mediaCodec != null) {
      mediaCodec.forEach(createMediaStateCallback(builder));
      noData = noData && builder.getMediaStateCount() <= 0;
    }

    if (settings.isMediaDisplayEnabled() && mediaDisplayCodec != null) {
      mediaDisplayCodec.forEach(createMediaDisplayStateCallback(builder));
      noData = noData && builder.getMediaDisplayStateCount() <= 0;
    }

    if (!noData) {
      return new SavedBytes(1, builder.build().toByteArray());
    } else {
      return MediaSaveData.EMPTY;
    }
  }

  /**
   * The returned callback encodes one display's model and appends an entry tagged with the grid
   * position of its key and the serializer's version; empty encodings are skipped.
   */
  private StateCallback<ContextKey, Model<DSDP>> createDisplayStateCallback(final ComponentApplicationDataMsg.Builder builder) {
    return new StateCallback<ContextKey, Model<DSDP>>() {
      @Override
      public void accept(final ContextKey key, final Model<DSDP> wrapper) {
        final byte[] bytes = settings.getDisplaySerializer().encode(wrapper);
        if (bytes != null && bytes.length != 0) {
          final ComponentDisplayStateDataMsg.Builder saved = ComponentDisplayStateDataMsg.newBuilder()
                                                                                         .setDisplay(toDisplayIdentifier(key))
                                                                                         .setVersion(settings.getDisplaySerializer()
                                                                                                             .getVersion())
                                                                                         .setData(ByteString.copyFrom(bytes));
          builder.addDisplayState(saved);
        }
      }
    };
  }

  /**
   * Appends one media entry per non-empty encoding, keyed by the message form of the MediaKey and
   * tagged with the media serializer's version.
   */
  private StateCallback<MediaKey, Model<MASDP>> createMediaStateCallback(final ComponentMediaDataMsg.Builder builder) {
    return new StateCallback<MediaKey, Model<MASDP>>() {

      @Override
      public void accept(final MediaKey key, final Model<MASDP> wrapper) {
        final byte[] bytes = settings.getMediaSerializer().encode(wrapper);
        if (bytes == null || bytes.length == 0)
          return;
        final ComponentMediaStateDataMsg.Builder saved = ComponentMediaStateDataMsg.newBuilder()
                                                                                   .setMedia(MediaIdentity.toMessage(key))
                                                                                   .setVersion(settings.getMediaSerializer()
                                                                                                       .getVersion())
                                                                                   .setData(ByteString.copyFrom(bytes));
        builder.addMediaState(saved);
      }

    };
  }

  /**
   * Each entry carries both halves of the pair: the media identity from key.first and the grid
   * position of key.second.
   */
  private StateCallback<Pair<MediaKey, ContextKey>, Model<MDSDP>> createMediaDisplayStateCallback(
                                                                                                  final ComponentMediaDataMsg.Builder builder) {
    return new StateCallback<Pair<MediaKey, ContextKey>, Model<MDSDP>>() {
      @Override
      public void accept(final Pair<MediaKey, ContextKey> key, final Model<MDSDP> wrapper) {
        final byte[] bytes = settings.getMediaDisplaySerializer().encode(wrapper);
        if (bytes == null || bytes.length == 0)
          return;
        final ComponentMediaDisplayStateDataMsg.Builder saved = ComponentMediaDisplayStateDataMsg.newBuilder()
                                                                                                 .setMedia(MediaIdentity.toMessage(key.first))
                                                                                                 .setDisplay(toDisplayIdentifier(key.second))
                                                                                                 .setVersion(settings.getMediaDisplaySerializer()
                                                                                                                     .getVersion())
                                                                                                 .setData(ByteString.copyFrom(bytes));
        builder.addMediaDisplayState(saved);
      }
    };
  }

  /**
   * Unlike the save path, restore does not consult the settings' enable flags; it only requires
   * the target model or codec to be non-null.
   */
  @Override
  public void restoreApplicationState(final SaveData data) {
    // Null, EMPTY or zero-length input is ignored, so restoring what an empty save returned does
    // nothing.
    if (data != null && data != SaveData.EMPTY && data.getBytes() != null && data.getBytes().length != 0) {
      try {
        if (data.getVersion() != 1)
          throw new IllegalArgumentException("Wrong version number for application state serialization");

        // A parse failure surfaces as an IllegalArgumentException wrapping the protobuf exception
        // (see the catch below).
        final ComponentApplicationDataMsg msg = ComponentApplicationDataMsg.parseFrom(data.getBytes());
        if (appState != null && msg.hasApplicationState()) {
          final byte[] bytes = msg.getApplicationState().getData().toByteArray();
          if (bytes.length != 0) {
            // The stored per-entry version must equal the serializer's current one exactly,
            // otherwise restore stops with an exception before decoding.
            if (msg.getApplicationState().getVersion() != settings.getAppStateSerializer().getVersion())
              throw new IllegalArgumentException("Wrong version number");
            settings.getAppStateSerializer().decode(bytes, appState);
          }
        }

        if (displayCodec != null) {
          for (final ComponentDisplayStateDataMsg d : msg.getDisplayStateList()) {
            final byte[] bytes = d.getData().toByteArray();
            if (bytes == null || bytes.length == 0)
              continue;
            StateModel<DSDP> state = null;
            try {
              // The display key is resolved from the stored row and column against the current
              // grid, so a changed layout can map the entry to another cell or to
              // ImageViewContext.EMPTY.
              state = displayCodec.load(fromDisplayIdentifier(d.getDisplay()));
              if (state != null) {
                if (d.getVersion() != settings.getDisplaySerializer().getVersion())
                  throw new IllegalArgumentException("Wrong version number");
                settings.getDisplaySerializer().decode(bytes, state);
              }
            } finally {
              // Runs even when the version check throws, so every model obtained from load is
              // released exactly once.
              if (state != null)
                displayCodec.release(state);
            }

          }
        }

      } catch (final InvalidProtocolBufferException ex) {
        throw new IllegalArgumentException(ex);
      }
    }
  }

  /**
   * Mirrors restoreApplicationState for the media group: outer version must be 1, and empty
   * entries are skipped before anything is loaded.
   */
  @Override
  public void restoreMediaState(final MediaSaveData save) {
    if (save != null && save != MediaSaveData.EMPTY && save.getBytes() != null && save.getBytes().length != 0) {
      try {
        if (save.getVersion() != 1)
          throw new IllegalArgumentException("Wrong version");
        final ComponentMediaDataMsg msg = ComponentMediaDataMsg.parseFrom(save.getBytes());

        if (mediaCodec != null) {
          for (final ComponentMediaStateDataMsg mapping : msg.getMediaStateList()) {
            final byte[] bytes = mapping.getData().toByteArray();
            if (bytes == null || bytes.length == 0)
              continue;
            StateModel<MASDP> state = null;
            try {
              // A null result from load means no model exists for that media item, and the entry
              // is skipped silently.
              state = mediaCodec.load(MediaIdentity.fromMessage(mapping.getMedia()));
              if (state != null) {
                if (mapping.getVersion() != settings.getMediaSerializer().getVersion())
                  throw new IllegalArgumentException("Wrong version number");
                settings.getMediaSerializer().decode(bytes, state);
              }
            } finally {
              if (state != null)
                mediaCodec.release(state);
            }
          }
        }

        if (mediaDisplayCodec != null) {
          for (final ComponentMediaDisplayStateDataMsg mapping : msg.getMediaDisplayStateList()) {
            final byte[] bytes = mapping.getData().toByteArray();
            if (bytes == null || bytes.length == 0)
              continue;
            StateModel<MDSDP> state = null;
            try {
              // The pair is rebuilt in the same order it was saved: media first, then the display
              // resolved from its stored grid position.
              state = mediaDisplayCodec.load(new Pair<>(MediaIdentity.fromMessage(mapping.getMedia()),
                                                        fromDisplayIdentifier(mapping.getDisplay())));
              if (state != null) {
                if (mapping.getVersion() != settings.getMediaDisplaySerializer().getVersion())
                  throw new IllegalArgumentException("Wrong version number");
                settings.getMediaDisplaySerializer().decode(bytes, state);
              }
            } finally {
              // Releases the loaded model even if the version check or decode throws.
              if (state != null)
                mediaDisplayCodec.release(state);
            }
          }
        }
      } catch (final InvalidProtocolBufferException ex) {
        throw new IllegalArgumentException(ex);
      }
    }
  }

  /**
   * Scans the grid row by row and, within a row, column by column, stopping at the first cell
   * whose display key is the same object as key (compared with ==, not equals). If no cell
   * matches, both coordinates stay -1. Example: in a 2-row, 3-column grid with key at row 1,
   * column 2, the cells (0,0) through (1,1) are checked first and the message records row 1,
   * column 2.
   */
  private DisplayIdentifierMsg toDisplayIdentifier(final ContextKey key) {
    final ViewportGrid grid = viewerContext.get();
    int savedRow = -1;
    int savedCol = -1;
    // The label lets the break on a match leave both loops at once instead of only the inner one.
    row_unchecked: for (int r = 0; r < grid.getRows(); r++) {
      for (int c = 0; c < grid.getColumns(); c++) {
        // cellAt takes the column first and the row second.
        final ImageViewContext image = grid.cellAt(c, r);
        if (image.getDisplayKey() == key) {
          savedRow = r;
          savedCol = c;
          break row_unchecked;
        }
      }
    }
    final DisplayIdentifierMsg saved = DisplayIdentifierMsg.newBuilder().setColumn(savedCol).setRow(savedRow).build();
    return saved;
  }

  /**
   * Reverses toDisplayIdentifier against the grid current at restore time; positions that cannot
   * be resolved become ImageViewContext.EMPTY, not an exception.
   */
  private ContextKey fromDisplayIdentifier(final DisplayIdentifierMsg id) {
    // Covers the -1 coordinates written when the key was not found in the grid at save time.
    if (id.getRow() < 0 || id.getColumn() < 0)
      return ImageViewContext.EMPTY;
    final ViewportGrid grid = viewerContext.get();
    // Bounds check against the current grid: for example, a stored row 1 in a grid with 1 row
    // fails because 1 > 1 is false, so EMPTY is returned.
    if (!(grid.getRows() > id.getRow() && grid.getColumns() > id.getColumn())) {
      return ImageViewContext.EMPTY;

    }
    final ImageViewContext image = grid.cellAt(id.getColumn(), id.getRow());
    return image.getDisplayKey();
  }

}
