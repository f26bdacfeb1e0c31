package com.branovik.file;

import com.branovik.base.annotation.IgnoreOnAssembly;
import com.branovik.base.typefilter.CustomTypeFilter;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;

/**
 * 文件微服务启动入口对象
 */
@SpringBootApplication
@MapperScan(basePackages ={"com.branovik.**.dao"})
@ComponentScan(basePackages ={"com.branovik"}
,excludeFilters={
		@ComponentScan.Filter(type= FilterType.ANNOTATION,value={IgnoreOnAssembly.class})
		,@ComponentScan.Filter(type= FilterType.CUSTOM,value={CustomTypeFilter.class})
})
public class FileApplication {

	// Passing args through lets command-line properties override configuration.
	public static void main(String[] args) {

		// Starts the context with the scan rules above: all of com.branovik is scanned, minus
		// IgnoreOnAssembly types and classes CustomTypeFilter matches.
		SpringApplication.run(FileApplication.class, args);
	}
}
