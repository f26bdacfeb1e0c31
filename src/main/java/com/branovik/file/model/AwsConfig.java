/*
 * Builds the application's AmazonS3 client bean from aws.* properties, using static access-key
 * credentials, HTTPS and path-style bucket addressing. When hostName is empty, the client is
 * resolved by region. Otherwise it targets hostName as a custom endpoint, and region serves as the
 * signing region. uploadDir is only held and exposed for other code to read; client building does
 * not use it.
 */
package com.branovik.file.model;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.branovik.base.util.StringUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * AWS配置类
 *
 */
@Configuration
public class AwsConfig {

    /**
     * When the property is not set, Spring injects the four-character text "null" here and in the
     * fields below, not a Java null.
     */
    @Value("${aws.accessKey:null}")
    private String accessKey;

    @Value("${aws.secretKey:null}")
    private String secretKey;

    @Value("${aws.region:null}")
    private String region;

    @Value("${aws.uploadDir:null}")
    private String uploadDir;

    @Value("${aws.hostName:null}")
    private String hostName;

    @Bean
    public AmazonS3 getAmazonS3() {
        //使用访问密钥认证，创建AmazonS3客户端
        AWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
        ClientConfiguration baseOpts = new ClientConfiguration();
        // Forces the S3SignerType signer rather than leaving the signer choice to the SDK's
        // defaults.
        baseOpts.setSignerOverride("S3SignerType");
        baseOpts.setProtocol(Protocol.HTTPS);

        //未指定hostName时按区域连接，否则使用自定义端点
        if (StringUtil.isEmpty(hostName)) {
            return AmazonS3ClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(awsCredentials))
                    .withRegion(region)
                    .withPathStyleAccessEnabled(true)
                    .withClientConfiguration(baseOpts)
                    .build();
        } else {
            // Same settings as the branch above except the endpoint: the custom hostName is used,
            // with region passed as its signing region.
            return AmazonS3ClientBuilder.standard()
                    .withCredentials(new AWSStaticCredentialsProvider(awsCredentials))
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(hostName, region))
                    .withPathStyleAccessEnabled(true)
                    .withClientConfiguration(baseOpts)
                    .build();
        }

    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }


}
