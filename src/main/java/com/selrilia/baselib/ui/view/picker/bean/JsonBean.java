/*
 * One province from the JSON, with its cities; each city lists its areas by name.
 */
package com.selrilia.baselib.ui.view.picker.bean;

import java.util.List;

/**
 * 省市区数据（assets/province.json 的一项）：省名及其城市，城市下是区县名
 */
public class JsonBean {

    public String name;
    public List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * Nested city entry: its name and the names of its districts.
     */
    public static class CityBean {

        public String name;
        public List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
