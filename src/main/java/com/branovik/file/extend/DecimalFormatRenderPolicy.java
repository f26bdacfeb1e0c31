/*
 * Renders a tag as a number formatted with the DecimalFormat pattern given at construction, so
 * that, for example, '#,##0.00' turns 1234.5 into '1,234.50'.
 */
package com.branovik.file.extend;

import com.deepoove.poi.XWPFTemplate;
import com.deepoove.poi.policy.RenderPolicy;
import com.deepoove.poi.template.ElementTemplate;
import com.deepoove.poi.template.run.RunTemplate;
import com.branovik.base.util.StringUtil;

import java.text.DecimalFormat;

import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecimalFormatRenderPolicy implements RenderPolicy {
    private static Logger logger = LoggerFactory.getLogger(DecimalFormatRenderPolicy.class);
    private String formatDigit;

    public DecimalFormatRenderPolicy(String formatDigit) {
        this.formatDigit = formatDigit;
    }

    @Override
    public void render(ElementTemplate eleTemplate, Object data, XWPFTemplate template) {
        //数字格式化,#,##0.00#
        if(data == null){
            return;
        }
        // Null data or an empty pattern returns without writing anything to the run.
        if(StringUtil.isEmpty(formatDigit)){
            return;
        }
        // This is the fallback text. DecimalFormat.format rejects values that are not Numbers, and
        // in that case, or with an invalid pattern, the error is logged and the plain toString is
        // written.
        String formattedNumber = data.toString();
        try {
            DecimalFormat decimalFormat = new DecimalFormat(formatDigit);
            formattedNumber = decimalFormat.format(data);
        } catch (Exception ignore) {
            logger.error("数字格式化异常", ignore);
        }
        RunTemplate runTemplate = (RunTemplate) eleTemplate;
        XWPFRun run = runTemplate.getRun();
        run.setText(formattedNumber, 0);
    }

}
