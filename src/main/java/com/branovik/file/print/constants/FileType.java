/*
 * Lower-case extension names used to choose the template and output handling.
 */
package com.branovik.file.print.constants;

public interface FileType {

    String XLS = "xls";
    String XLSX = "xlsx";
    String DOC = "doc";
    String DOCX = "docx";
    String PDF = "pdf";

}
