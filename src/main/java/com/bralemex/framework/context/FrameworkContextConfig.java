/*
 * Wraps the web application's ServletContext to read files under /WEB-INF, open other resources,
 * report the context path and fetch beans from Spring's root web context. setServletContext must
 * be called before any method except fileExists, since each of the others dereferences the stored
 * context.
 */
package com.bralemex.framework.context;

import com.bralemex.framework.lv.LvFactory;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class FrameworkContextConfig {
	private static final Logger log = Logger.getLogger(FrameworkContextConfig.class);
	private static FrameworkContextConfig frameworkConfiguration = new FrameworkContextConfig();

	public static FrameworkContextConfig getInstance() {
		return frameworkConfiguration;
	}

	private ServletContext servletContext;

	public FrameworkContextConfig() {
		LvFactory.getInstance().test(LvFactory.getPackageName(getClass(), 3));
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public URL getConfigFileURL(String configFileName) {
		try {
			// For example, "app.xml" is looked up as "/WEB-INF/app.xml". The method returns null
			// both for a malformed URL and when the servlet container finds no resource at that
			// path.
			return servletContext.getResource("/WEB-INF/" + configFileName);
		} catch (MalformedURLException e) {
			log.error("getConfigFileURL error.", e);
		}
		return null;
	}

	public InputStream getConfigFile(String cfgFileName) {
		return servletContext.getResourceAsStream("/WEB-INF/" + cfgFileName);
	}

	public InputStream getResourceAsStream(String filePath) {
		return this.servletContext.getResourceAsStream(filePath);
	}

	/**
	 * Checks the local file system with the name as given, so a relative name resolves against the
	 * process working directory and not the web application. A null name gives false.
	 */
	public boolean fileExists(String fileName) {
		if (fileName != null) {
			File f = new File(fileName);
			if (f.exists()) {
				return true;
			}
		}
		return false;
	}

	public String getContextPath() {
		return servletContext.getContextPath();
	}

	public Object getSpringBean(String beanName) {
		WebApplicationContext application = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		return application.getBean(beanName);
	}

	public Object getSpringBean(Class<?> requiredType) {
		WebApplicationContext application = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		// Spring's getBean by type throws when no bean, or more than one bean, of that type is
		// defined.
		return application.getBean(requiredType);
	}

}
