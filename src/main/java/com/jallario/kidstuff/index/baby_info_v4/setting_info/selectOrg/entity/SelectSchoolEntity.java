package com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity;

/**
 * Reply of organ/getSchoolByCity: the schools of one city grouped by their initial letter, in the same
 * shape as the cities' reply.
 */
public class SelectSchoolEntity extends SelectCityEntity {
}
