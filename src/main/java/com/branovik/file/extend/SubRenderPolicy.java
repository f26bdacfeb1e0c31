/*
 * Writes a fixed string, set through the constructor or setValue, into the tag's run, ignoring the
 * data passed to render.
 */
package com.branovik.file.extend;

import com.deepoove.poi.XWPFTemplate;
import com.deepoove.poi.policy.RenderPolicy;
import com.deepoove.poi.template.ElementTemplate;
import com.deepoove.poi.template.run.RunTemplate;

import org.apache.poi.xwpf.usermodel.XWPFRun;

public class SubRenderPolicy implements RenderPolicy {
    private String value;

    @Override
    public void render(ElementTemplate eleTemplate, Object data, XWPFTemplate template) {
        XWPFRun run = ((RunTemplate) eleTemplate).getRun();
        run.setText(value, 0);
    }

    public SubRenderPolicy(String value) {
        this.value = value;
    }

    /**
     * With this constructor, value stays null until setValue is called.
     */
    public SubRenderPolicy() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
