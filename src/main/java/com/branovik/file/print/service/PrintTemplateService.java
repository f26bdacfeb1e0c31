/*
 * Fills a Word or Excel template with business data, writes the result to a given output path and
 * can convert it to PDF. print picks the route by template type. For Word, printDocx compiles the
 * template and registers render policies on the shared Configure for loop tables, decimal-format
 * tags and sub_ tags. It then renders boMap and, when twiceMap has entries, shrinks pictures to
 * their cell width and renders the written file a second time over the same path. boMap, twiceMap
 * and config are all changed in place.
 */
package com.branovik.file.print.service;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.keking.service.OfficeToPdfService;

import com.deepoove.poi.XWPFTemplate;
import com.deepoove.poi.config.Configure;
import com.deepoove.poi.data.PictureRenderData;
import com.deepoove.poi.exception.RenderException;
import com.deepoove.poi.policy.RenderPolicy;
import com.deepoove.poi.template.ElementTemplate;
import com.deepoove.poi.template.MetaTemplate;
import com.branovik.base.exception.BaseException;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.file.extend.CopyTableRenderPolicy;
import com.branovik.file.extend.DecimalFormatRenderPolicy;
import com.branovik.file.extend.DetailTablePolicy;
import com.branovik.file.print.constants.FileType;
import com.branovik.file.print.constants.XwpfTemplateConst;
import com.branovik.file.print.model.WordPrintParam;
import com.branovik.file.util.DecimalFormatUtil;
import com.branovik.file.util.HtmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * 打印业务逻辑
 *
 */
@Service
public class PrintTemplateService {


    /**
     * Returns the path callers should use: outputFilePath, or the PDF path when conversion runs.
     * For a template type other than doc, docx, xls or xlsx nothing is written here, but the path
     * handling below still runs.
     */
    public String print(WordPrintParam param, String templateType, String originPath, String outputFilePath,
                        Map<String, Object> boMap, Map<String, Object> twiceMap,
                        Configure config) throws Exception {
        if (FileType.DOC.equals(templateType) || FileType.DOCX.equals(templateType)) {
            printDocx(config, twiceMap, boMap, originPath, outputFilePath, param.getDefId());
            // Excel
        } else if (FileType.XLS.equals(templateType) || FileType.XLSX.equals(templateType)) {
            printXlsx(boMap, originPath, outputFilePath);
        }

        // 是否支持转pdf打印
        final String printType = Optional.ofNullable(param.getPrintType()).orElse(templateType);
        // A null printType falls back to templateType. So a docx template with no print type stays
        // docx, while a printType of "pdf" converts whatever was written.
        if (FileType.PDF.equals(printType)) {
            return toPdf(outputFilePath);
        }
        return outputFilePath;

    }

    /**
     * 转pdf
     * @param inputFilePath
     * @return
     */
    private String toPdf(String inputFilePath) {
        // The converter is fetched from the application context on every call rather than
        // injected. Its static helper derives the PDF path from the input path, and that derived
        // path is what callers get back.
        final OfficeToPdfService officeToPdfService = AppUtil.getBean(OfficeToPdfService.class);
        final String outputFilePath = OfficeToPdfService.getOutputFilePath(inputFilePath);
        officeToPdfService.office2pdf(inputFilePath, outputFilePath);
        return outputFilePath;
    }

    private void printXlsx(Map boMap, String fullPath, String outputFilePath) throws Exception {
        // If the export fails, it is rethrown as BaseException with its cause. The output stream
        // is opened only after the workbook is built, so a bad template makes this method create
        // no file.
        TemplateExportParams params = new TemplateExportParams(fullPath, new Integer[]{});
        Workbook workbook;
        try {
            workbook = ExcelExportUtil.exportExcel(params, boMap);
        } catch (Exception e) {
            throw new BaseException("模板错误", e);
        }
        // The stream is flushed and closed in finally whether or not the write succeeds, and a
        // write error is turned into a RuntimeException.
        FileOutputStream out = new FileOutputStream(outputFilePath);
        try {
            workbook.write(out);
        } catch (IOException e) {
            throw new RuntimeException("临时文件写入失败");
        } finally {
            out.flush();
            out.close();
        }
    }


    /**
     * Only a RenderException is wrapped here. Other failures, including the BaseException for a
     * missing template, propagate unchanged, and the finally block closes whatever streams and
     * templates were opened.
     */
    private void printDocx(Configure config, Map<String, Object> twiceMap, Map boMap,
                               String fullPath, String outputFilePath, String defId) throws Exception {
        XWPFTemplate template = null;
        XWPFTemplate template2 = null;
        FileOutputStream out = null;
        FileOutputStream out2 = null;
        try {
            File file = new File(fullPath);
            if (!file.exists()) {
                throw new BaseException("当前模板不存在，请检查模板配置");
            }
            // The tag list used below comes from this compiled template, so tag names and policies
            // must be changed before render is called.
            template = XWPFTemplate.compile(file, config);
            // 处理表达式
            final List<MetaTemplate> elementlist = template.getElementTemplates();
            HtmlUtil.printSignetData(defId, elementlist, boMap);
            // 添加配置
            for (MetaTemplate metaTemplate : elementlist) {
                final ElementTemplate elementTemplate = (ElementTemplate) metaTemplate;

                // Loop-table tags are recognized by source text starting with "{{+sub_". Each one
                // gets a CopyTableRenderPolicy under its tag name, whether or not it carries the
                // _MD suffix.
                if (elementTemplate.getSource().startsWith(XwpfTemplateConst.COPY_POLICY_TAG_NAME_PREFIX)) {
                    int suffixLen = XwpfTemplateConst.COPY_POLICY_TAG_NAME_SUFFIX.length();
                    if (StringUtil.isNotEmpty(elementTemplate.getTagName())) {
                        // The last three characters are dropped to get the data key. For example,
                        // "orders_MD" gives "orders", so boMap["orders_MD"] and
                        // boMap["orders_TWO"] both point to boMap["orders"], and
                        // twiceMap["orders_TWO"] is queued for the second pass.
                        if (elementTemplate.getTagName().lastIndexOf(XwpfTemplateConst.COPY_POLICY_TAG_NAME_SUFFIX) > 0) {
                            String key = elementTemplate.getTagName().substring(0, elementTemplate.getTagName().length() - suffixLen);
                            boMap.put(elementTemplate.getTagName(), boMap.get(key));
                            String keySub = key + XwpfTemplateConst.COPY_POLICY_SUB_TABLE_KEY_SUFFIX;
                            twiceMap.put(keySub, boMap.get(key));
                            boMap.put(keySub, boMap.get(key));
                            // The policy is registered on the shared config, which the second
                            // compile also uses, so that pass renders the _TWO tag with it.
                            config.customPolicy(keySub, new DetailTablePolicy());
                        }
                    }
                    // 处理循环table  处理锚点
                    config.customPolicy(elementTemplate.getTagName(), new CopyTableRenderPolicy());
                } else if (elementTemplate.getSource().contains("#d")) {
                    // 将 #d 排除在 key 中
                    String key = elementTemplate.getTagName();
                    // The empty builder is handed to handleDigitKey, and whatever it holds
                    // afterwards becomes the format for DecimalFormatRenderPolicy. The key that
                    // comes back replaces the tag name, so data is looked up under it.
                    StringBuilder formatDigit = new StringBuilder("");
                    key = DecimalFormatUtil.handleDigitKey(key, formatDigit);
                    elementTemplate.setTagName(key);
                    config.customPolicy(key, new DecimalFormatRenderPolicy(formatDigit.toString()));
                }
                // Dots become underscores, so data for "sub_a.b" must sit under "sub_a_b". A policy
                // registered above under the unrenamed tag name is registered under the new one too.
                if (elementTemplate.getTagName().startsWith("sub_")) {
                    final RenderPolicy policy = config.getCustomPolicy(elementTemplate.getTagName());
                    elementTemplate.setTagName(elementTemplate.getTagName().replace(".", "_"));
                    if (policy != null) {
                        config.customPolicy(elementTemplate.getTagName(), policy);
                    }
                }
            }
            // 生成
            template.render(boMap);

            // The first-pass result must be on disk before the second pass, because that pass
            // compiles from outputFilePath itself.
            out = new FileOutputStream(outputFilePath);
            template.write(out);
            out.flush();


            // 处理二遍模板
            if (!twiceMap.isEmpty()) {
                // For each twiceMap entry, a value stored under "{{@key}}" is read from
                // ThreadMsgUtil. Only picture entries that have such a value are resized, and the
                // value must parse as a number, or Double.valueOf throws NumberFormatException.
                for (String key : twiceMap.keySet()) {
                    final String mapMsg = ThreadMsgUtil.getMapMsg("{{@"+key+"}}");
                    if (StringUtil.isNotEmpty(mapMsg) && BeanUtils.isNotEmpty(twiceMap.get(key)) && twiceMap.get(key) instanceof PictureRenderData) {
                        // 1 个中文等于 13 px
                        Double cellPxWidth = Double.valueOf(mapMsg) / 13 - 60;
                        // For example, a value of 1300 gives 100 - 60 = 40. A value of 1000 gives
                        // about 16.9, which is below 25, so the margin becomes 25 and the width
                        // about 51.9.
                        if (cellPxWidth < 25) {
                            cellPxWidth = Double.valueOf(mapMsg) / 13 - 25;
                        }
                        PictureRenderData pictureRenderData = (PictureRenderData) twiceMap.get(key);
                        int width = pictureRenderData.getWidth();
                        int height = pictureRenderData.getHeight();
                        // 缩放比例
                        if (cellPxWidth > 0 && width > cellPxWidth) {
                            // The factor is rounded to two decimals and applied to both sides,
                            // keeping the aspect ratio: 100x80 into 40 gives 2.5 and 40x32.
                            // Pictures no wider than the cell are left as they are, and so are
                            // pictures in a cell of 325 or less, which leaves them no width.
                            final double mul = new BigDecimal((float) width / cellPxWidth).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            pictureRenderData.setHeight((int) (height/mul));
                            pictureRenderData.setWidth((int) (width/mul));
                        }
                    }
                }


                // The compile reads the file before out2 truncates the same path, so these two
                // steps must stay in this order.
                template2 = XWPFTemplate.compile(outputFilePath, config).render(twiceMap);
                out2 = new FileOutputStream(outputFilePath);
                template2.write(out2);
                out2.flush();

            }

        } catch (RenderException e) {
            e.printStackTrace();
            // The original exception is kept as the cause of the new RenderException.
            throw new RenderException("模板错误", e);
        } finally {
            // Each resource is closed only if it was created, so a failure at any step, even
            // before compile, still releases what was opened.
            if (out != null) {
                out.close();
            }
            if (template != null) {
                template.close();
            }

            if (out2 != null) {
                out2.close();
            }

            if (template2 != null) {
                template2.close();
            }
        }

    }



}
