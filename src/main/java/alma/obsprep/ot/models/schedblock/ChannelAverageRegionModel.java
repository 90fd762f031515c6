package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.SpectralWindowEditor;

/**
 * Sub model of SpectralWindowModel for the channel average regions of a spectral window. Each
 * publish works out the data rates again and shows that of the window's baseband.
 */
public class ChannelAverageRegionModel extends Model {

	private DataRateUpdaterInterface dataRateUpdater;

	public ChannelAverageRegionModel(Object spectralWindow) {
		super(spectralWindow);
	}

	public void setDataRateUpdater(DataRateUpdaterInterface dataRateUpdater) {
		this.dataRateUpdater = dataRateUpdater;
	}

	private SpectralWindowBand getSpectralWindow() {
		// The document must implement SpectralWindowI.
		return ((SpectralWindowI) getDocument()).getSingleSpectralWindow();
	}

	@Override
	public void publish() {
		if (getDocument() == null) {
			return;
		}
		publish(SpectralWindowEditor.CAR_FID, getSpectralWindow().getChannelAverageRegion());
		if (dataRateUpdater != null) {
			// The rates are worked out again before the baseband's rate is read below.
			dataRateUpdater.updateDataRates();
		}
		// Only a window inside a baseband config has a rate to show.
		if (getSpectralWindow().getParent() instanceof AbstractBaseBandConfig) {
			publish(SpectralWindowEditor.DATARATE_FID, ((AbstractBaseBandConfig) getSpectralWindow().getParent()).getInstantaneousDataRate());
		}
	}

	/**
	 * Adds a region (value: start channel and channel count, an int[2]) or removes one (value:
	 * its index). A region must lie within the window's channels.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SpectralWindowBand spw = getSpectralWindow();
		if (fid.equals(SpectralWindowEditor.CAR_ADD_FID)) {
			int[] region = (int[]) value;
			// The start must be at least 0 and the count at least 1. With 128 channels, start 120
			// with count 8 fits, but count 9 throws and nothing is added.
			if (region[0] < 0 || region[1] < 1 || region[0] + region[1] > spw.getNominalNumberOfChannels()) {
				throw new IllegalArgumentException("The region must lie within the " + spw.getNominalNumberOfChannels() + " channels");
			}
			spw.addChannelAverageRegion(ChannelAverageRegion.createChannelAverageRegion(region[0], region[1]));
		} else if (fid.equals(SpectralWindowEditor.CAR_REMOVE_FID)) {
			// An index outside the regions throws, and nothing is removed.
			spw.removeChannelAverageRegion(spw.getChannelAverageRegion()[(Integer) value]);
		}
		publish();
		// Every field, handled or not, ends in a publish, and null is always returned.
		return null;
	}
}
