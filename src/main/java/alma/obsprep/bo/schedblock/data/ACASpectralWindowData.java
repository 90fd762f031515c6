package alma.obsprep.bo.schedblock.data; public class ACASpectralWindowData {}
