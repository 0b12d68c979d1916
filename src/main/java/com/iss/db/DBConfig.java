package com.iss.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Database file name, version, provider authority and the bean classes, one table each.
 */
public class DBConfig {

	private String name;
	private int version;
	private String authority;
	private List<Class<?>> tables = new ArrayList<Class<?>>();

	private DBConfig() {
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public String getAuthority() {
		return authority;
	}

	public List<Class<?>> getTables() {
		return tables;
	}

	public static class Builder {

		private DBConfig config = new DBConfig();

		public Builder setName(String name) {
			config.name = name;
			return this;
		}

		public Builder setVersion(int version) {
			config.version = version;
			return this;
		}

		public Builder setAuthority(String authority) {
			config.authority = authority;
			return this;
		}

		/**
		 * Adds the table of a bean class; its name is the class's simple name.
		 */
		public Builder addTatble(Class<?> beanClass) {
			config.tables.add(beanClass);
			return this;
		}

		public DBConfig build() {
			return config;
		}
	}
}
