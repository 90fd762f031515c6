package alma.hla.runtime.obsprep.bo;

/** Names how one business object refers to another. */
public final class Referring {

    private Referring() {
    }

    /** The association (role name) by which an owner holds a referred object. */
    public static final class By {
        private final String association;
        private final IBusinessObject referred;

        /**
         * referred may be null; toString then shows "association:null". There is no equals, so two
         * By objects compare by identity.
         */
        public By(String association, IBusinessObject referred) {
            this.association = association;
            this.referred = referred;
        }

        public String getAssociation() {
            return association;
        }

        public IBusinessObject getReferred() {
            return referred;
        }

        @Override
        public String toString() {
            return association + ":" + (referred == null ? null : referred.getClass().getSimpleName());
        }
    }
}
