package com.dorvodex.database.oodb.table;

/**
 * 有此类可区分Id与其他Property字段
 */
public class Id extends Property {

}
