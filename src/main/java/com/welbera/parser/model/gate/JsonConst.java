/*
 * Key names shared by the gate JSON writer: the top-level gate_list array, each gate's id, name,
 * scene, building, floor, POI and visibility fields, the body_part position with its x, y and z
 * members, and the in and out part lists.
 */
package com.welbera.parser.model.gate;

public class JsonConst
{
    public static final String GATE_LIST   = "gate_list";

    public static final String GATE_VISIBLE = "gate_visible";
    public static final String GATE_ID      = "gate_id";
    public static final String GATE_NAME    = "gate_name";
    public static final String POI_ID       = "poi_id";
    public static final String SCENE_ID     = "scene_id";
    public static final String BUILDING_ID  = "building_id";
    public static final String FLOOR_ID     = "floor_id";

    public static final String BODY_PART    = "body_part";
    public static final String POS_X        = "x";
    public static final String POS_Y        = "y";
    public static final String POS_Z        = "z";

    public static final String IN_PART_LIST  = "in_part_list";
    public static final String OUT_PART_LIST = "out_part_list";
}
