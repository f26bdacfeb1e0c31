/*
 * Expands a table in a Word template so that its rows repeat once per data item. The tag's run is
 * cleared, the table's first row is dropped, and the remaining rows are snapshotted as raw XML. A
 * copy of those rows is appended and filled for every item after the first, and the original rows
 * are filled last with the first item. Filling splits each cell's text into brace groups and plain
 * text, looks up each group by the text after its first dot, optionally formats numbers, and
 * rewrites the cell as a single run.
 */
package com.branovik.file.extend;

import com.deepoove.poi.XWPFTemplate;
import com.deepoove.poi.exception.RenderException;
import com.deepoove.poi.policy.RenderPolicy;
import com.deepoove.poi.template.ElementTemplate;
import com.deepoove.poi.template.run.RunTemplate;
import com.deepoove.poi.util.TableTools;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.file.util.DecimalFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 循环表格渲染策略.
 *
 */
public class CopyTableRenderPolicy implements RenderPolicy {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Splits cell text into tokens: either a brace group running from a '{' to the nearest '}', or
     * a stretch of text with no '{'. For example, '{item.name} pcs' yields the tokens
     * '{item.name}' and ' pcs'.
     */
    private static final String REGEX_PARAGRAPH = "\\{.*?\\}|[^\\{]+";

    @Override
    public void render(ElementTemplate eleTemplate, Object data, XWPFTemplate template) {
        RunTemplate runTemplate = (RunTemplate) eleTemplate;
        XWPFRun run = runTemplate.getRun();
        // Clears the table tag's own text before expanding, so the placeholder is not left in the
        // cell.
        run.setText("", 0);
        try {
            // The tag must sit in a table cell. Any other position, like every failure below, ends
            // in a RenderException.
            if (!TableTools.isInsideTable(run)) throw new IllegalStateException("The template tag "
                + runTemplate.getSource() + " must be inside a table");

            XWPFTableCell cell = (XWPFTableCell) ((XWPFParagraph) run.getParent()).getBody();

            XWPFTable table = cell.getTableRow().getTable();
            render(table, data);
        } catch (Exception e) {
            throw new RenderException("dynamic table error:" + e.getMessage(), e);
        }
    }

    /**
     * 表格复制渲染
     *
     * @param table 表格样式
     * @param data  数据
     */
    public void render(XWPFTable table, Object data) {
        // Null data leaves the table untouched, title row included. A single Map is treated as a
        // one-item list, and a List is cast unchecked, so its elements must be Maps.
        if (null == data) return;
        List<Map> subTable = new ArrayList<>();
        if (data instanceof List) {
            subTable = (List<Map>) data;
        } else {
            subTable.add((Map) data);
        }

        // 合并单元格处理，标注为list类型的数据不能被覆盖单元格
        // 表格第一行大标题
        table.removeRow(0);
        //保存列表
        List<CTRow> ctRows = new ArrayList<>();
        // size counts the template rows left after the title row was removed, and each item gets
        // exactly this many rows. With 2 template rows and 3 items, 4 rows are appended and the
        // table ends with 6.
        int size = table.getRows().size();
        for (int i = 0; i < size; i++) {
            XWPFTableRow sourceRow = table.getRow(i);
            // Snapshots are taken before any filling, so each copy still holds the raw field tags
            // for the later items.
            CTRow ctrow = (CTRow) sourceRow.getCtRow().copy();
            ctRows.add(ctrow);
        }
        //合并单元格列表,目前只支持同一列合并，且不支持嵌套另一个list
        List<Integer> indexColumnMerge = getIndexMerge(table, subTable.size() > 0 ? subTable.get(0) : null);
        // 复制多行数据
        for (int i = 1; i < subTable.size(); i++) {
            Map rowData = subTable.get(i);

            // 创建新行对象并复制原来行的样式
            for (int j = 0; j < size; j++) {
                XWPFTableRow addRow = new XWPFTableRow((CTRow) ctRows.get(j).copy(), table);
                //设置合并单元格列为居上样式
                int columnIndex = 0;
                for (XWPFTableCell cell : addRow.getTableCells()) {
                    // Columns found by getIndexMerge, meaning vertically merged cells whose
                    // first-item value is an image tag, are aligned to the top in every copied
                    // row.
                    if (indexColumnMerge.contains(columnIndex)) {
                        cell.setVerticalAlignment(XWPFTableCell.XWPFVertAlign.TOP);
                    }
                    columnIndex++;
                }
                // Each copy is filled with its own item before it is appended. The final fill of
                // the whole table therefore finds no tags in it, unless a filled value itself
                // contains '{', '}' and '.'.
                fillRowData(addRow, rowData);
                // 添加新行
                table.addRow(addRow);
            }

        }
        // Element 0 fills the rows the template already has, and this is done last so the earlier
        // copies kept their tags. An empty list fills them from an empty map, which clears the tags.
        fillTableData(table, subTable.isEmpty() ? new HashMap() : subTable.get(0));
    }

    /**
     * 填充表格数据
     *
     * @param table 表
     * @param data  数据
     */
    private void fillTableData(XWPFTable table, Map data) {
        if (BeanUtils.isEmpty(table.getRows())) {
            return;
        }
        for (XWPFTableRow row : table.getRows()) {
            fillRowData(row, data);
        }
    }

    /**
     * 获取所有需要合并的列索引列表
     * @param table
     * @param dataFirst
     * @return
     */
    private List<Integer> getIndexMerge(XWPFTable table, Map dataFirst) {
        List<Integer> indexColumnMerge = new ArrayList<>();
        if (dataFirst == null) {
            return indexColumnMerge;
        }
        for (int i = 0; i < table.getRows().size(); i++) {
            XWPFTableRow row = table.getRow(i);
            for (int j = 0; j < row.getTableCells().size(); j++) {
                XWPFTableCell cell = row.getTableCells().get(j);
                for (XWPFParagraph paragraph : cell.getParagraphs()) {
                    for (XWPFRun run : paragraph.getRuns()) {
                        String text = run.text();
                        // Braces are dropped and the part after the first dot is kept, as in
                        // fillRowData, so '{item.photo}' gives 'photo'. With no dot, indexOf
                        // returns -1 and the whole text is kept.
                        String key = text.replace("{", "").replace("}", "");
                        //解析模板对象，寻找模型对象
                        if (StringUtil.isNotEmpty(key)) {
                            key = key.substring(key.indexOf(".") + 1, key.length());
                        }
                        if (dataFirst.containsKey(key) && dataFirst.get(key) != null) {
                            String valueStr = dataFirst.get(key).toString();
                            // A column counts only when its value is written as a '{{@...}}' tag
                            // and the cell carries a vertical-merge property. Each column index is
                            // recorded once.
                            if (valueStr.startsWith("{{@") && valueStr.endsWith("}}")) {
                                if(cell.getCTTc().getTcPr() != null && cell.getCTTc().getTcPr().getVMerge() != null){
                                    if (!indexColumnMerge.contains(j)) {
                                        indexColumnMerge.add(j);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return indexColumnMerge;
    }


    /**
     * 填充行数据
     *
     * @param row  行
     * @param data 数据
     */
    private void fillRowData(XWPFTableRow row, Map data) {
        List<XWPFTableCell> cells = row.getTableCells();
        if (BeanUtils.isEmpty(cells)) return;
        for (XWPFTableCell cell : cells) {
            String cellText = cell.getText();
            // Cells whose combined text lacks '{', '}' or '.' are skipped and keep their original
            // runs and formatting.
            if (!isSubFieldExp(cellText)) {
                continue;
            }
            //文本解析 带格式化标志
            List<String> paragraphList = new ArrayList<>();
            // cellText is rewritten token by token: a matched field token becomes its value, an
            // unmatched one becomes an empty string, and plain text stays.
            Pattern pattern = Pattern.compile(REGEX_PARAGRAPH);
            Matcher matcher = pattern.matcher(cellText);
            while (matcher.find()) {
                String group = matcher.group();
                if (!group.isEmpty()) paragraphList.add(group);
            }

            for (String runs : paragraphList) {
                //是否有格式化标志
                String digitFlag = "";
                // Everything from '#d' to the end of the token is taken as a digit flag. A flagged
                // token counts as a field when it has '{' and '.', even without a '}'.
                int index = runs.indexOf("#d");
                if (index != -1) {
                    digitFlag = runs.substring(index);
                }
                boolean isDigitSubFieldExp = StringUtil.isNotEmpty(digitFlag) && StringUtil.isNotEmpty(runs) && runs.contains("{") && runs.contains(".");
                // A token that is not a field stays in the text, except that a flagged token
                // starting with '#d' is removed.
                if (!isDigitSubFieldExp && !isSubFieldExp(runs)) {
                    //去掉digitFlag
                    if (StringUtil.isNotEmpty(digitFlag) && (runs.startsWith("#d") || runs.equals("}"))) {
                        cellText = cellText.replace(runs, "");
                    }
                    continue;
                }

                if (isDigitSubFieldExp) {
                    runs = runs + digitFlag;
                }
                //去空格和{}
                String key = runs.replace("{", "").replace("}", "");
                StringBuilder formatDigit = new StringBuilder("");
                //处理数字表达式
                if (key.contains("#d")) {
                    // handleDigitKey returns the key to look up and may write a DecimalFormat
                    // pattern into formatDigit. A non-empty pattern later turns on number
                    // formatting.
                    key = DecimalFormatUtil.handleDigitKey(key, formatDigit);
                }

                //解析模板对象，寻找模型对象
                if (StringUtil.isNotEmpty(key)) {
                    key = key.substring(key.indexOf(".") + 1);
                }
                //匹配到了
                if (data.containsKey(key) && data.get(key) != null) {
                    // Keys are matched exactly. A key that is missing, or that maps to null,
                    // removes the token from the text.
                    String valueStr = data.get(key).toString();
                    if(valueStr.startsWith("{{@") && valueStr.endsWith("}}")){
                        //将单元格的宽度传到图片的解析参数中，实现自由调整图片大小
                        double width = cell.getWidthDecimal();
                        ThreadMsgUtil.addMapMsg(valueStr, width + "");
                    }
                    //需要格式化
                    if (StringUtil.isNotEmpty(valueStr) && StringUtil.isNotEmpty(formatDigit.toString())) {
                        //数字格式化,#,##0.00#
                        try {
                            // A value that is not a number, or an invalid pattern, is logged and
                            // the value is left unformatted. For example, the pattern '#,##0.00'
                            // turns '1234.5' into '1,234.50'.
                            double number = Double.parseDouble(valueStr);
                            DecimalFormat decimalFormat = new DecimalFormat(formatDigit.toString());
                            valueStr = decimalFormat.format(number);
                        } catch (Exception ignore) {
                            logger.error("数字格式化异常", ignore);
                        }
                    }
                    // String.replace swaps every occurrence, so a token that repeats in the cell
                    // is filled everywhere at once.
                    cellText = cellText.replace(runs, valueStr);
                } else {
                    //去除不匹配的模型对象
                    cellText = cellText.replace(runs, "");
                }

            }
            //重设单元格文本
            setCellText(cell, cellText);
        }
    }


    /**
     * 设置单元格内容
     *
     * @param cell
     * @param text
     */
    private void setCellText(XWPFTableCell cell, String text) {
        List<XWPFParagraph> paragraphs = cell.getParagraphs();
        XWPFParagraph paragraph;
        // Only the first paragraph's runs are removed and replaced by one new run, so the original
        // run formatting is lost. Any other paragraphs stay as they were.
        if (paragraphs.isEmpty()) paragraph = cell.addParagraph();
        else {
            paragraph = paragraphs.get(0);
            for (int i = paragraph.getRuns().size() - 1; i >= 0; i--)
                paragraph.removeRun(i);
        }
        XWPFRun run = paragraph.createRun();
        run.setText(text);
    }

    /**
     * 判断是否对象属性形式: xxx.xxx{dt}2
     *
     * @param str 字符串
     * @return 解析结果
     */
    private boolean isSubFieldExp(String str) {
        // The three characters may appear anywhere and in any order. Null or empty text returns
        // false.
        if (StringUtil.isNotEmpty(str) && str.indexOf("{") > -1 && str.indexOf("}") > -1 && str.indexOf(".") > -1) {
            return true;
        } else {
            return false;
        }
    }
}
