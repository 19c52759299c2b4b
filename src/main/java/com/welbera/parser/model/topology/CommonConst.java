/*
 * Collects constants shared by the topology parser: three int codes for what is being read, and
 * string names of elements, attributes, data types, namespaces and fixed values of a GML-based
 * topology document. All are compile-time constants, which Java copies into every class that uses
 * them, so a changed value takes effect only after those classes are recompiled.
 */
package com.welbera.parser.model.topology;

public class CommonConst
{
    /**
     * Three distinct codes for reading nothing, a node or a link; NO_READING is zero, so an int
     * left at its default reads as no reading.
     */
    public static final int    NO_READING                             = 0;
    public static final int    NODE_READING                           = 1;
    public static final int    LINK_READING                           = 2;

    /**
     * Names of document-level values such as totals, version, site and building; they are matched
     * as exact, case-sensitive text.
     */
    public static final String TOTAL_LENGTH                           = "totalLength";
    public static final String TOTAL_TIME                             = "totalTime";
    public static final String GML_VERSION                            = "gmlVersion";
    public static final String SITE                                   = "site";
    public static final String ID                                     = "id";
    public static final String NAME                                   = "name";
    public static final String BUILDING                               = "building";
    /**
     * The value differs from the constant name, so search by the constant and not by the word
     * floor.
     */
    public static final String FLOOR_INFO                             = "X_floor";
    public static final String SCENEID_INFO                           = "scene";
    public static final String DIRECTION                              = "direction";
    /**
     * Data type names are lower case; DEFAULT_STRING_DATA holds the text "0", not a number.
     */
    public static final String FLOOR_NUMBER                           = "number";
    public static final String DISPLAY_NAME                           = "displayname";
    public static final String DATA_TYPE_BOOLEAN                      = "boolean";
    public static final String DATA_TYPE_INT                          = "int";
    public static final String DATA_TYPE_DOUBLE                       = "double";
    public static final String DATA_TYPE_STRING                       = "string";
    public static final String TYPE                                   = "type";
    public static final String DEFAULT_STRING_DATA                    = "0";
    /**
     * NODE_INFO and NODE_INFO_STATE differ only in case; XML names are case-sensitive, so the two
     * are not interchangeable.
     */
    public static final String NODE_INFO                              = "state";
    public static final String NODE_INFO_STATE                        = "State";
    /**
     * Same value as LINK_INFO_GML_ID, and a prefixed name, so it matches only text that includes
     * the gml prefix.
     */
    public static final String NODE_INFO_GML_ID                       = "gml:id";
    public static final String NODE_INFO_SERIALID                     = "serialid";
    public static final String NODE_INFO_TOPO_NODE                    = "topoNode";
    public static final String NODE_INFO_GML_NODE                     = "gml:Node";
    public static final String NODE_INFO_POINTPROPERTY                = "gml:pointProperty";
    public static final String NODE_INFO_POINT                        = "gml:Point";
    /**
     * NODE_INFO_POS carries the gml prefix and NODE_INFO_POS_TPYE does not, so they match
     * different text.
     */
    public static final String NODE_INFO_POS                          = "gml:Pos";
    public static final String NODE_INFO_POS_TPYE                     = "Pos";
    /**
     * Node property names, lower case with underscores; each must equal the name in the document
     * exactly.
     */
    public static final String NODE_INFO_NODE_ID                      = "node_id";
    public static final String NODE_INFO_NODE_NAME                    = "node_name";
    public static final String NODE_INFO_NODE_TYPE                    = "node_type";
    public static final String NODE_INFO_FLOOR_MOVE_ID                = "floor_move_id";
    public static final String NODE_INFO_FLOOR_MOVE_AVAIL             = "floor_move_available";
    public static final String NODE_INFO_FLOOR_ID                     = "floor_id";
    public static final String NODE_INFO_ANGLE                        = "angle";
    public static final String NODE_INFO_XCOORD                       = "xcoord";
    public static final String NODE_INFO_YCOORD                       = "ycoord";
    public static final String NODE_INFO_ZCOORD                       = "zcoord";
    public static final String NODE_INFO_LINK_COUNT                   = "link_cnt";
    public static final String NODE_INFO_ADJACENCY_LINK               = "adjacency_link";
    public static final String NODE_INFO_TAG                          = "node_tag";
    public static final String NODE_INFO_GATE_IN_NODE_ID              = "gate_in_node_id";
    public static final String NODE_INFO_GATE_OUT_NODE_ID             = "gate_out_node_id";
    public static final String NODE_INFO_SPACE                        = "space";
    public static final String NODE_INFO_REL_POI_ID                   = "rel_poi_id";

    /**
     * As with the node constants, LINK_INFO and LINK_INFO_TRANSITION differ only in case.
     */
    public static final String LINK_INFO                              = "transition";
    public static final String LINK_INFO_TRANSITION                   = "Transition";
    public static final String LINK_INFO_GML_ID                       = "gml:id";
    public static final String LINK_INFO_SERIALID                     = "serialid";
    public static final String LINK_INFO_TOPO_EDGE                    = "topoEdge";
    public static final String LINK_INFO_GML_EDGE                     = "gml:Edge";
    public static final String LINK_INFO_CURVEPROPERTY                = "gml:curveProperty";
    public static final String LINK_INFO_LINESTRING                   = "gml:LineString";
    public static final String LINK_INFO_POSLIST                      = "gml:posList";
    /**
     * Link property names, in the same lower-case, underscore style as the node names.
     */
    public static final String LINK_INFO_LINK_ID                      = "link_id";
    public static final String LINK_INFO_LINK_NAME                    = "link_name";
    public static final String LINK_INFO_LINK_TYPE                    = "link_type";
    public static final String LINK_INFO_SNODE                        = "snode";
    public static final String LINK_INFO_ENODE                        = "enode";
    public static final String LINK_INFO_LENGTH                       = "length";
    public static final String LINK_INFO_MOVE_TYPE                    = "move_type";
    public static final String LINK_INFO_PASSABLE                     = "passable";
    public static final String LINK_INFO_RESTRICT                     = "restrict";
    public static final String LINK_INFO_MOVE_TIME                    = "move_time";
    /**
     * Namespace URI used as the default; it is also the first half of XSI_SCHEMALOCATION_VALUE.
     */
    public static final String DEFAULT_NAME_SPACE                     = "http://www.tu-berlin.de/indoorGML/0.2.0";
    
    /**
     * UTF-8 is a charset name that every Java platform supports.
     */
    public static final String ENCODE_TYPE_UTF_8                      = "UTF-8";
    public static final String XML_VERSION = "1.0";
    public static final String MULTILAYEREDGRAPH                      = "MultiLayeredGraph";
    /**
     * Each namespace appears as a prefix, the xmlns:prefix attribute that declares it, and that
     * attribute's URI value.
     */
    public static final String XMLNS                                  = "xmlns";
    public static final String XLINK                                  = "xlink";
    public static final String XMLNS_XLINK                            = "xmlns:xlink";
    public static final String XMLNS_XLINK_VLAUE                      = "http://www.w3.org/1999/xlink";
    public static final String GML                                    = "gml";
    public static final String XMLNS_GML                              = "xmlns:gml";
    public static final String XMLNS_GML_VALUE                        = "http://www.opengis.net/gml";
    public static final String XSI                                    = "xsi";
    public static final String XMLNS_XSI                              = "xmlns:xsi";
    public static final String XMLNS_XSI_VALUE                        = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String SCHEMALOCATION                         = "schemaLocation";
    public static final String XSI_SCHEMALOCATION                     = "xsi:schemaLocation";
    /**
     * Per XML Schema, xsi:schemaLocation holds pairs of namespace URI and schema location
     * separated by white space; here the schema path is relative.
     */
    public static final String XSI_SCHEMALOCATION_VALUE               = "http://www.tu-berlin.de/indoorGML/0.2.0 ../IndoorGML/IndoorGML.xsd";
    public static final String VERSION                                = "version";
    /**
     * GML version text, kept as a string.
     */
    public static final String GML_VERSION_VALUE                      = "3.5";
}
