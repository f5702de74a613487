package edu.cyroza.tagUtil.referrer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * If nested within a Referrer tag, content will only be evaluated if the request has an internal referrer.
 */
public class InternalReferrer extends BodyTagSupport {

    /**
     * Determine if we should execute the content based on if the request has an internal referrer.
     *
     * @return Flag indicating how to handle remaining content
     * @throws JspTagException If an error occurs while determining whether to continue
     */
    public int doStartTag() throws JspTagException {
        // findAncestorWithClass searches every enclosing tag, so the Referrer need not be the
        // direct parent. Without any Referrer ancestor the body is always skipped.
        Referrer theReferrer = (Referrer) findAncestorWithClass(this, Referrer.class);
        if(theReferrer == null){
            return SKIP_BODY;
        }
        // EVAL_BODY_INCLUDE writes the body straight to the page without buffering. This happens
        // only when the enclosing Referrer reports an internal referrer.
        if (theReferrer.internalReferrer()) {
            // continue
            return EVAL_BODY_INCLUDE;
        }else{
            return SKIP_BODY;
        }
    }

    /**
     * Stops evaluating the body.
     *
     * @return Flag indicating how to handle the rest of the page
     * @throws JspException If an error occurs during evaluation
     */
    public int doAfterBody() throws JspException {
        clearServiceState();
        return super.doEndTag();
    }

    /**
     * Clears the tag instance's state so that it is ready to be reused
     */
    private void clearServiceState() {
    }
}
