/*
 * Base for reader actions; it keeps the MLReaderActivity it acts on, set once by the
 * package-private constructor.
 */
package com.brimenix.mlreader.read.act;

import com.brimenix.mlreader.read.base.BaseReaderActivity;

public abstract class BaseAction extends BaseReaderActivity.ZLAction {

    protected MLReaderActivity baseActivity;

    BaseAction(MLReaderActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

}
