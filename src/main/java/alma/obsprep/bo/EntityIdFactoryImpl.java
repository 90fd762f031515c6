package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.EntityIDFactory;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers entity ids one after another. A project read in may hold ids of this numbering
 * already, so on each import the numbering moves past the largest of them.
 */
public class EntityIdFactoryImpl extends EntityIDFactory implements ProjectResetListener {

    /**
     * Each id is this prefix followed by the number in lower-case hex, as Long.toHexString writes
     * it.
     */
    private static final String PREFIX = "uid://A001/X1/X";
    /**
     * Matches only ids of this numbering; other uids in the project do not move the counter.
     */
    private static final Pattern OWN_ID = Pattern.compile(Pattern.quote(PREFIX) + "([0-9a-f]+)");

    private long next = 1;

    @Override
    protected synchronized String newEntityID(BusinessObject bo) {
        return PREFIX + Long.toHexString(next++);
    }

    @Override
    public synchronized void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData persistenceData) {
        Matcher m = OWN_ID.matcher(project.toXml());
        while (m.find()) {
            // next only grows, so ids already handed out are never reused; more than 16 hex digits
            // makes parseLong throw.
            next = Math.max(next, Long.parseLong(m.group(1), 16) + 1);
        }
    }
}
