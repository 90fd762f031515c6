package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/**
 * Makes each execution of an SB cover whole passes over the pointings of its mosaics.
 */
public interface IntegerMosaicEnforcerInterface {
    /**
     * Only called for interferometric SBs with a mosaic science target; the post processor
     * rethrows its checked exceptions unchecked.
     */
    boolean enforceCompleteMosaicScansPerSBExec(SchedBlock sb, RequestedArray array,
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema)
            throws UnknownEntityException, InvalidObsProgramParametersException;
}
