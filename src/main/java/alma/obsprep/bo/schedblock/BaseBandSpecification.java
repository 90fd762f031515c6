package alma.obsprep.bo.schedblock; public class BaseBandSpecification {}
