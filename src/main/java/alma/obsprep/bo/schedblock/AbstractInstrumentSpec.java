package alma.obsprep.bo.schedblock;

/**
 * The instrument setup a Target is observed with; a SpectralSpec. Not shown in the project tree.
 */
public interface AbstractInstrumentSpec
{
}
