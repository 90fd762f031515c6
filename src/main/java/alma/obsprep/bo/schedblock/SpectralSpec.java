package alma.obsprep.bo.schedblock;
import alma.hla.runtime.obsprep.bo.BusinessObject;
public class SpectralSpec extends BusinessObject implements AbstractInstrumentSpec {}
