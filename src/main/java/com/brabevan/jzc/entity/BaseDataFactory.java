/*
 * Turns one JSON object holding "id" and "name" into the BaseData subclass named by className,
 * storing id as the real ID and name as the name. For child records, baseID links the record to
 * its parent: ChildIndustry and Post store it as an industry ID, Area as a city ID and District as
 * an area ID. The other types ignore it. Failures return null instead of throwing.
 */
package com.brabevan.jzc.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseData的工厂方法类
 */
public class BaseDataFactory {
    /**
     * Returns null when id or name is missing or cannot be converted, or when className matches no
     * case. A null className throws NullPointerException, as any switch on a String does. Example:
     * {"id":5,"name":"x"} with "Area" and baseID 3 gives an Area with realID 5 and cityID 3.
     */
    public static BaseData newInstance(JSONObject jsonObject, int baseID, String className) {
        try {
            // Both keys are read before the switch, so an object missing either one yields null
            // even for a known className.
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            switch (className) {
                case "Industry": {
                    Industry industry = new Industry();
                    industry.setRealID(id);
                    industry.setName(name);
                    return industry;
                }
                case "Type": {
                    Type type = new Type();
                    type.setRealID(id);
                    type.setName(name);
                    return type;
                }
                case "EntryTime": {
                    EntryTime entryTime = new EntryTime();
                    entryTime.setRealID(id);
                    entryTime.setName(name);
                    return entryTime;
                }
                case "Salary": {
                    Salary salary = new Salary();
                    salary.setRealID(id);
                    salary.setName(name);
                    return salary;
                }
                case "Education": {
                    Education education = new Education();
                    education.setRealID(id);
                    education.setName(name);
                    return education;
                }
                case "Welfare": {
                    Welfare welfare = new Welfare();
                    welfare.setRealID(id);
                    welfare.setName(name);
                    return welfare;
                }
                case "ChildIndustry": {
                    ChildIndustry childIndustry = new ChildIndustry();
                    childIndustry.setRealID(id);
                    childIndustry.setName(name);
                    childIndustry.setIndustryID(baseID);
                    return childIndustry;
                }
                case "Area": {
                    return getArea(baseID, id, name);
                }
                case "District": {
                    return getDistrict(baseID, id, name);
                }
                case "Post": {
                    Post post = new Post();
                    post.setRealID(id);
                    post.setName(name);
                    post.setIndustryID(baseID);
                    return post;
                }
                case "SalaryType": {
                    SalaryType salaryType = new SalaryType();
                    salaryType.setRealID(id);
                    salaryType.setName(name);
                    return salaryType;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * cityID is the baseID the caller passed to newInstance.
     */
    private static Area getArea(int cityID, int id, String name) {
        Area area = new Area();
        area.setRealID(id);
        area.setName(name);
        area.setCityID(cityID);
        return area;
    }

    /**
     * areaID is the baseID the caller passed to newInstance.
     */
    private static District getDistrict(int areaID, int id, String name) {
        District district = new District();
        district.setRealID(id);
        district.setAreaID(areaID);
        district.setName(name);
        return district;
    }
}
