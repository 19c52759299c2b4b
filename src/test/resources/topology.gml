<?xml version="1.0" encoding="UTF-8"?>
<MultiLayeredGraph xmlns:gml="http://www.opengis.net/gml">
<gmlVersion>3.5</gmlVersion>
<site id="1" name="Test site"/>
<scene id="SCENE1"/>
<building id="7">
<X_floor number="1" displayname="1F">
<state><State gml:id="N1"><gml:Pos>0,0,0</gml:Pos><node_id>1</node_id><node_name>Gate A</node_name><node_type>41</node_type><node_tag>{"in_part_list":"2","out_part_list":"4"}</node_tag><gate_in_node_id>2</gate_in_node_id><gate_out_node_id>3</gate_out_node_id><rel_poi_id>P1</rel_poi_id></State></state>
<state><State gml:id="N2"><gml:Pos>2,0,1</gml:Pos><node_id>2</node_id><node_name>In</node_name><node_type>2</node_type></State></state>
<state><State gml:id="N3"><gml:Pos>3,0,1</gml:Pos><node_id>3</node_id><node_name>Out</node_name><node_type>2</node_type></State></state>
<state><State gml:id="N4"><gml:Pos>4,0,1</gml:Pos><node_id>4</node_id><node_name>Out tagged</node_name><node_type>2</node_type></State></state>
<state><State gml:id="N5"><gml:Pos>7,0,0</gml:Pos><node_id>5</node_id><node_name>Cross</node_name><node_type>3</node_type></State></state>
<state><State gml:id="N6"><gml:Pos>7,0,3</gml:Pos><node_id>6</node_id><node_name>Room door</node_name><node_type>4</node_type></State></state>
<state><State gml:id="N7"><gml:Pos>1,0,0</gml:Pos><node_id>7</node_id><node_name>Gate B</node_name><node_type>41</node_type><gate_in_node_id>2</gate_in_node_id><gate_out_node_id>3</gate_out_node_id></State></state>
<transition><Transition gml:id="L1" serialid="1"><snode>1</snode><enode>5</enode><length>7</length><move_time>7</move_time><gml:posList>0,0,0,7,0,0</gml:posList></Transition></transition>
<transition><Transition gml:id="L2" serialid="2"><snode>5</snode><enode>6</enode><length>3</length><move_time>3</move_time><gml:posList>7,0,0,7,0,3</gml:posList></Transition></transition>
</X_floor>
</building>
</MultiLayeredGraph>
