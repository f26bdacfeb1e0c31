package com.branovik.base.attachment;

/**
 * A stored file as the attachment stores see it.
 */
public interface Attachment {

    String getId();

    void setId(String id);

    String getFileName();

    String getExtensionName();

    String getFilePath();

    void setFilePath(String filePath);

    String getStoreType();

    Long getByteCount();

    String getContentType();

    byte[] getBytes();

    void setBytes(byte[] bytes);

    /**
     * Whether the stored name is the id alone (true) or the id and the original name (false).
     */
    Boolean getEntryptName();

    void setEntryptName(Boolean entryptName);

    /**
     * Whether the store keeps the file under filePath exactly as given.
     */
    Boolean getUsePath();

    String getProp1();

    String getProp6();
}
