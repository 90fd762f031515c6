/*
 * Immutable pair of lower and upper sideband flags; enableLSB and enableUSB each return a new
 * instance with one flag changed and leave the receiver as it was.
 */
package alma.obsprep.bo.schedblock;

/**
 * Which sidebands a spectral window uses.
 */
public class SideBandUse {

	private final boolean lsb;
	private final boolean usb;

	public SideBandUse(boolean lsb, boolean usb) {
		this.lsb = lsb;
		this.usb = usb;
	}

	public boolean usesLSB() {
		return lsb;
	}

	public boolean usesUSB() {
		return usb;
	}

	public SideBandUse enableLSB(boolean enable) {
		return new SideBandUse(enable, usb);
	}

	public SideBandUse enableUSB(boolean enable) {
		return new SideBandUse(lsb, enable);
	}
}
