/*
 * Collects objective, aperture, illumination source and channels through chained setters and
 * builds a ScanSettingsImpl once the three single values are set.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ChannelInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import java.util.LinkedList;
import java.util.List;

class ScanSettingsBuilder implements Builder<ScanSettings> {

  private String objective;
  private Double aperture;
  private ScanSettings.IlluminationSource illumination;
  /**
   * Channels keep their insertion order; the list may stay empty.
   */
  private final List<ChannelInfo> channels = new LinkedList<ChannelInfo>();

  public ScanSettingsBuilder ()
  {
  }

  public ScanSettingsBuilder setObjective (String objective)
  {
    this.objective = objective;
    return this;
  }

  public ScanSettingsBuilder setAperture (Double aperture)
  {
    this.aperture = aperture;
    return this;
  }

  public ScanSettingsBuilder setIllumination (ScanSettings.IlluminationSource illumination)
  {
    this.illumination = illumination;
    return this;
  }

  public ScanSettingsBuilder addChannel (ChannelInfo channel)
  {
    this.channels.add(channel);
    return this;
  }

  public ScanSettings build ()
  {
    // Objective, aperture and illumination are checked in that order, so only the first missing
    // value is reported; no channel is required.
    if (objective == null) throw new IncompleteDataException("Missing objective value");
    if (aperture == null) throw new IncompleteDataException("Missing aperture value");
    if (illumination == null) throw new IncompleteDataException("Missing illumination source value");
    return new ScanSettingsImpl(objective, aperture, illumination, channels);
  }
}
