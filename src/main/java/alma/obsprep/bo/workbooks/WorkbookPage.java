package alma.obsprep.bo.workbooks;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A page of a goal's workbook; the goal tells by the page's name whether it is spatial or spectral. */
public class WorkbookPage extends BusinessObject {
}
