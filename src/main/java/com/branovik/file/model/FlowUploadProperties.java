/*
 * Holds one flow attachment upload configuration as a MyBatis-Plus entity mapped to table
 * portal_flow_upload_properties, with each field bound to a column through TableField and the id
 * through TableId. The same fields are exposed as XML attributes through JAXB annotations and
 * described for the API through Swagger annotations. The id is marked XmlTransient, so it is kept
 * out of the XML form. The uploadType value decides which groups of fields a caller reads:
 * location for every type, the ftp fields for ftp, and the aliyunOss fields for aliyunOss. Setters
 * assign values without checks, so allowed values must be enforced by callers.
 */
package com.branovik.file.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.AutoFillModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <pre>
 * 描述：流程附件上传配置 实体对象
 * </pre>
 */
@TableName("portal_flow_upload_properties")
@ApiModel(value = "FlowUploadProperties",description = "流程附件上传配置")
public class FlowUploadProperties extends AutoFillModel<FlowUploadProperties>
{
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @XmlTransient
	@TableId(value="ID_")
	@ApiModelProperty(value="主键")
    protected String id ;
	
    /** 名称 */
    @XmlAttribute(name = "name")
    @TableField(value="NAME_")
    @ApiModelProperty(value="名称")
    protected String name ;
	
    /** 流程key */
    @XmlAttribute(name = "flowKey")
    @TableField(value="FLOW_KEY_")
    @ApiModelProperty(value="流程key")
    protected String flowKey ;
	
    /** 流程名称 */
    @XmlAttribute(name = "flowName")
    @TableField(value="FLOW_NAME_")
    @ApiModelProperty(value="流程名称")
    protected String flowName ;

    /** 上传方式：可用参数值：database（保存在数据库）；folder（保存在服务器文件目录）；ftp（上传到ftp；aliyunOss（保存在阿里云OSS） */
    @XmlAttribute(name = "uploadType")
    @TableField(value="UPLOAD_TYPE_")
    @ApiModelProperty(value="上传方式：可用参数值：database（保存在数据库）；folder（保存在服务器文件目录）；ftp（上传到ftp；aliyunOss（保存在阿里云OSS）")
    protected String uploadType ;

    /** 文件存储位置, 可能是磁盘路径, 或者是FTP存储根目录, 或者是阿里云OSS 主目录 BucketName */
    @XmlAttribute(name = "location")
    @TableField(value="LOCATION_")
    @ApiModelProperty(value="文件存储位置, 可能是磁盘路径, 或者是FTP存储根目录, 或者是阿里云OSS 主目录 BucketName")
    protected String location ;

    /** FTP 地址 */
    @XmlAttribute(name = "ftpUrl")
    @TableField(value="FTP_URL_")
    @ApiModelProperty(value="ftp上传地址")
    protected String ftpUrl ;

    /** FTP 端口号 */
    @XmlAttribute(name = "ftpPort")
    @TableField(value="FTP_PORT_")
    @ApiModelProperty(value="FTP端口号")
    protected Integer ftpPort ;

    /** FTP 用户名 */
    @XmlAttribute(name = "ftpUserName")
    @TableField(value="FTP_USER_NAME_")
    @ApiModelProperty(value="ftp认证用户名")
    protected String ftpUserName ;

    /** FTP 密码 */
    @XmlAttribute(name = "ftpPassword")
    @TableField(value="FTP_PASSWORD_")
    @ApiModelProperty(value="FTP认证用户密码")
    protected String ftpPassword ;

    /** 状态：enable(生效)，disable（无效） */
    @XmlAttribute(name = "status")
    @TableField(value="STATUS_")
    @ApiModelProperty(value="状态：enable(生效)，disable（无效）")
    protected String status ;

    /** 文件名是否加密（1：加密，0：不加密） */
    @XmlAttribute(name = "encryptName")
    @TableField(value="ENCRYPT_NAME_")
    @ApiModelProperty(value="文件名是否加密（1：加密，0：不加密）")
    protected Integer encryptName ;

    /** 描述 */
    @XmlAttribute(name = "desc")
    @TableField(value="DESC_")
    @ApiModelProperty(value="描述")
    protected String desc ;

    /** 租户id **/
    @TableField(value = "tenant_id_")
    @ApiModelProperty(name = "tenantId", notes = "租户id")
    protected String tenantId;

    /** 阿里云OSS 访问域名 Endpoint */
    @XmlAttribute(name = "aliyunOssEndpoint")
    @TableField(value="ALIYUN_OSS_ENDPOINT_")
    @ApiModelProperty(value="阿里云OSS 访问域名 Endpoint")
    protected String aliyunOssEndpoint;

    /** 阿里云OSS 访问密钥Id AccessKeyId */
    @XmlAttribute(name = "aliyunOssAccessKeyId")
    @TableField(value="ALIYUN_OSS_ACCESSKEYID_")
    @ApiModelProperty(value="阿里云OSS 访问密钥Id AccessKeyId")
    protected String aliyunOssAccessKeyId;

    /** 阿里云OSS 访问密钥Secret AccessKeySecret */
    @XmlAttribute(name = "aliyunOssAccessKeySecret")
    @TableField(value="ALIYUN_OSS_ACCESSKEYSECRET_")
    @ApiModelProperty(value="阿里云OSS 访问密钥Secret AccessKeySecret")
    protected String aliyunOssAccessKeySecret;

	/**
	 * A no-argument constructor is required because JAXB and the persistence layer create
	 * instances by reflection and then fill fields through setters.
	 */
	public FlowUploadProperties() {
	}

    /**
     * The id is the primary key on column ID_; because it is XmlTransient, an instance built from
     * XML has no id until one is set here.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
	}

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
	}

    /**
     * The flow key is the value FlowUploadPropertiesDao.getByFlowKey filters on; nothing in this
     * class enforces that one configuration exists per key.
     */
    public void setFlowKey(String flowKey) {
        this.flowKey = flowKey;
    }

    public String getFlowKey() {
        return flowKey;
	}

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowName() {
        return flowName;
	}

    /**
     * Stored as a free string; a value outside database, folder, ftp or aliyunOss is accepted here
     * unchanged.
     */
    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getUploadType() {
        return uploadType;
	}

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
	}

    public void setFtpUrl(String ftpUrl) {
        this.ftpUrl = ftpUrl;
    }

    public String getFtpUrl() {
        return ftpUrl;
    }
    /**
     * Boxed Integer, so an unset port is null and unboxing it to int throws NullPointerException.
     */
    public void setFtpPort(Integer ftpPort) {
        this.ftpPort = ftpPort;
    }

    public Integer getFtpPort() {
        return ftpPort;
    }

    public void setFtpUserName(String ftpUserName) {
        this.ftpUserName = ftpUserName;
    }

    public String getFtpUserName() {
        return ftpUserName;
    }
    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }
    /**
     * Any string is accepted; enable and disable are not checked here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
	}

    public Integer getEncryptName() {
        return encryptName;
    }

    /**
     * Boxed Integer, so null is distinct from 0, and unboxing a null value throws
     * NullPointerException.
     */
    public void setEncryptName(Integer encryptName) {
        this.encryptName = encryptName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * Maps to column tenant_id_, which is written in lower case unlike the other column names.
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAliyunOssEndpoint() {
        return aliyunOssEndpoint;
    }

    public void setAliyunOssEndpoint(String aliyunOssEndpoint) {
        this.aliyunOssEndpoint = aliyunOssEndpoint;
    }

    public String getAliyunOssAccessKeyId() {
        return aliyunOssAccessKeyId;
    }

    public void setAliyunOssAccessKeyId(String aliyunOssAccessKeyId) {
        this.aliyunOssAccessKeyId = aliyunOssAccessKeyId;
    }

    public String getAliyunOssAccessKeySecret() {
        return aliyunOssAccessKeySecret;
    }

    public void setAliyunOssAccessKeySecret(String aliyunOssAccessKeySecret) {
        this.aliyunOssAccessKeySecret = aliyunOssAccessKeySecret;
    }

    /**
     * Uses the default ToStringBuilder style, giving the class name and hash followed by
     * name=value pairs in brackets, with null fields shown as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("id", id)
            .append("name",name)
            .append("flowKey",flowKey)
            .append("flowName",flowName)
            .append("uploadType",uploadType)
            .append("location",location)
            .append("ftpUrl",ftpUrl)
            .append("ftpPort",ftpPort)
            .append("ftpUserName",ftpUserName)
            .append("ftpPassword",ftpPassword)
            .append("status",status)
            .append("desc",desc)
            .append("tenantId",tenantId)
            .append("aliyunOssEndpoint", aliyunOssEndpoint)
            .append("aliyunOssAccessKeyId", aliyunOssAccessKeyId)
            .append("aliyunOssAccessKeySecret", aliyunOssAccessKeySecret)
            .toString();
    }
}
