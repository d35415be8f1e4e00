/*
 * Holds the service path plus fixed base and website URLs, extending AppConfig so they sit beside
 * its settings.
 */
package com.welravia.sem.common;

import app.base.AppConfig;

public class UrlConfig extends AppConfig {

    public static final String SERVICE_PATH = "/publish/services/";

	public static final String BASE_URL2 = "https://203.0.113.10:9073";


	public static final String WEBSITE_URL = "http://www.vehicle-brand.example";


}
