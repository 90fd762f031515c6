package alma.obsprep.bo.schedblock; public class SpectralWindowPair {}
