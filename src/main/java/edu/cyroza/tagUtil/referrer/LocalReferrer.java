package edu.cyroza.tagUtil.referrer;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * If nested within a Referrer tag, content will only be evaluated if the request has an local referrer.
 */
public class LocalReferrer extends BodyTagSupport {

    /**
     * Determine if we should execute the content based on if the request has an local referrer.
     *
     * @return Flag indicating how to handle remaining content
     * @throws JspTagException If an error occurs while determining whether to continue
     */
    public int doStartTag() throws JspTagException {
        // findAncestorWithClass searches every enclosing tag, not only the direct parent. Without
        // any Referrer ancestor the body is always skipped.
        Referrer theReferrer = (Referrer) findAncestorWithClass(this, Referrer.class);
        if(theReferrer == null){
            return SKIP_BODY;
        }
        // EVAL_BODY_INCLUDE writes the body straight to the page. This happens only when the
        // enclosing Referrer reports a local referrer.
        if (theReferrer.localReferrer()) {
            // continue
            return EVAL_BODY_INCLUDE;
        }else{
            return SKIP_BODY;
        }
    }

    /**
     * SKIP_BODY
     *
     * @return Flag indicating how to handle the rest of the page
     * @throws JspTagException If an error occurs during evaluation
     */
    public int doAfterBody() throws JspTagException {
        clearServiceState();
        // SKIP_BODY ends the body after a single pass, so it is never repeated.
        return SKIP_BODY;
    }

    /**
     * Clears the tag instance's state so that it is ready to be reused
     */
    private void clearServiceState() {
    }
}
