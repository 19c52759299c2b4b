/*
 * Turns the topologies of a TopoListObj into a map of walkable steps keyed by ID, placing points
 * along each link at a fixed spacing and joining neighbouring points to each other. generator
 * resets the static state. Then, for each topology, it loads the links, nodes, floor name and an
 * order base, and hands each link to generateStepOnLink. That method walks from the start node to
 * the end node with generateNewStep and passes each point to fillLinkId. fillLinkId stores new
 * steps, reuses steps whose ID is already mapped, and joins each one to the step before it through
 * m_preStep. Every field is static, so all calls share one state.
 */
package com.welbera.parser.model.step;

import com.welbera.parser.model.topology.LinkObj;
import com.welbera.parser.model.topology.NodeObj;
import com.welbera.parser.model.topology.TopoListObj;
import com.welbera.parser.model.topology.TopoObj;
import com.welbera.parser.utils.UtilMath;
import com.welbera.parser.utils.UtilTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StepGenerator
{    
    /**
     * Spacing used until a call passes a non-zero distance.
     */
    private static final double          DISTACNE_BETWEEN_STEP            = 2.0;
    /**
     * Links and nodes of the topology being processed; findNodeObjByID searches only m_alNode, so
     * node IDs resolve within one topology.
     */
    private static ArrayList<LinkObj>    m_alLink                         = null;
    private static ArrayList<NodeObj>    m_alNode                         = null;
    /**
     * Next order value and ID for intermediate steps; generator sets it to 10000 * (index + 1) per
     * topology, so the first topology counts from 10000 and the second from 20000.
     */
    private static int                   m_nNewStepCount                  = 0;
    /**
     * Steps of all topologies in one map; node steps are keyed by their node ID and intermediate
     * steps by the counter value.
     */
    private static HashMap<String, Step> m_stepIDMap                      = null;
    /**
     * Keeps the last non-zero distance across calls; a call with zero reuses it.
     */
    private static double                m_dDistance                      = DISTACNE_BETWEEN_STEP;
    /**
     * Last step placed on the current link; cleared at the start of each link.
     */
    private static Step                  m_preStep                        = null;
    private static String                m_strFloorName                   = "";

    public static HashMap<String, Step> generator(TopoListObj topoList, double distance)
    {
        UtilTrace.info(StepGenerator.class.getName(), ">> StepGenerator::generator");
        // Zero leaves the spacing from an earlier call, or the default 2.0, in place.
        if (distance != 0)
        {
            m_dDistance = distance;
        }

        // The map returned by the previous call is this same object, so clearing it empties what
        // that caller holds; copy it first if it is still needed.
        if (m_stepIDMap != null)
        {
            m_stepIDMap.clear();
            m_stepIDMap = null;
        }
        m_stepIDMap = new HashMap<String, Step>();
        m_alLink = new ArrayList<LinkObj>();
        // A null list yields an empty map, not null.
        if (topoList == null)
        {
            return m_stepIDMap;
        }
        for (int i = 0; i < topoList.getTopoArray().size(); i++)
        {
            TopoObj topo = topoList.getTopoArray().get(i);

            m_alLink = topo.getLinkList();
            m_alNode = topo.getNodeList();
            // Example: the third topology (i = 2) starts counting at 30000.
            m_nNewStepCount = 10000 * (i + 1);
            m_strFloorName = topo.getFloorName();

            // A topology without a link list adds no steps.
            if (m_alLink != null)
            {
                UtilTrace.info(StepGenerator.class.getName(),
                        " ++ m_alLink.size() = " + m_alLink.size());
                for (int nLinkCount = 0; nLinkCount < m_alLink.size(); nLinkCount++)
                {
                    LinkObj link = m_alLink.get(nLinkCount);
                    generateStepOnLink(link, nLinkCount);
                }
            }
        }
        return m_stepIDMap;
    }

    /**
     * description Just for fill fundamental information of step
     * 
     * @param link
     * @return void
     */
    private static void generateStepOnLink(LinkObj link, int nLinkCount)
    {
        UtilTrace.info(StepGenerator.class.getName(), ">> StepGenerator::generateStepOnLink");
        // Without this reset the first step of the link would be joined to the last step of the
        // previous link.
        m_preStep = null;
        NodeObj startNode = findNodeObjByID(link.getsNodeId());
        NodeObj endNode = findNodeObjByID(link.geteNodeId());
        // A link naming a node ID that is not in the current topology's node list is skipped
        // without steps.
        if ((startNode == null) || (endNode == null))
        {
            return;
        }
        double dLinkDistance = UtilMath.distance(startNode.getPos().getPosX(), startNode.getPos().getPosY(),
                startNode.getPos().getPosZ(), endNode.getPos().getPosX(), endNode.getPos().getPosY(),
                endNode.getPos().getPosZ());
        // Direction from start to end scaled to length 1, so multiplying it by i gives a point i
        // away from the start.
        NodeObj unitNode = generateUnit(startNode, endNode, dLinkDistance);
        double dNewStepLength = 0;
        double i = 0;
        // Example: length 5 and spacing 2 give i = 0 at the start node, then i = 2 as an
        // intermediate step since 2 <= 5 - 2. Then i = 4 exceeds 3 and yields the end node, whose
        // ID ends the loop.
        while (dNewStepLength <= dLinkDistance)
        {
            Step newStep = generateNewStep(startNode, endNode, dLinkDistance, i, unitNode);
            dNewStepLength = UtilMath.distance(startNode.getPos().getPosX(), startNode.getPos().getPosY(), startNode
                    .getPos().getPosZ(), newStep.getX(), newStep.getY(), newStep.getZ());
            fillLinkId(newStep);
            // Only the end-node step carries the end node's ID, so this stops the walk once the
            // end is placed.
            if (newStep.getID().equalsIgnoreCase(String.valueOf(endNode.getNodeId())))
            {
                break;
            }
            i = i + m_dDistance;
        }
        return;
    }

    /**
     * Stores newStep or, when its ID is already mapped, keeps the mapped step instead; either way
     * the kept step is joined both ways with m_preStep and becomes the new m_preStep.
     */
    private static void fillLinkId(Step newStep)
    {
        Step crossStep = null;
        // An ID already in the map means the same node or counter value was placed before; newStep
        // is then dropped and the stored step is used.
        boolean bContainKey = m_stepIDMap.containsKey(newStep.getID());
        if (bContainKey)
        {
            crossStep = m_stepIDMap.get(newStep.getID());
        }

        if (crossStep != null) // currentStep is the cross point of two links
        {
            if (m_preStep != null)
            {
                crossStep.addLinkList(m_preStep.getID());
                m_preStep.addLinkList(crossStep.getID());
            }
            m_preStep = crossStep; // convert linkAdjacent
        }
        else
        {
            // fill the link information of newStep
            if (m_preStep != null)
            {
                newStep.addLinkList(m_preStep.getID());
                m_preStep.addLinkList(newStep.getID());
            }

            // fill the stairs, lift or escalator information
            if ((newStep.getFloorMoveID() != null) && (newStep.getFloorMoveID().trim().length() > 0))
            {
                fillFloorMoveMent(newStep);
            }

            // For an intermediate step the order equals its ID, since both take the counter before
            // it advances; steps reused above do not advance it.
            newStep.setOrder(m_nNewStepCount);
            m_stepIDMap.put(newStep.getID(), newStep);
            m_preStep = newStep;
            m_nNewStepCount++;
        }
        return;
    }

    /**
     * description Fill floor move ment information of step
     * 
     * @param newStep
     * @return void
     */
    private static void fillFloorMoveMent(Step newStep)
    {
        // Joins newStep both ways with every mapped step whose floor move ID matches ignoring
        // case; the map spans all topologies processed so far, so matches can lie on other floors.
        UtilTrace.info(StepGenerator.class.getName(), ">> StepGenerator::findFloorMoveMent");
        UtilTrace.info(StepGenerator.class.getName(),
                "++ newStep ID = " + newStep.getID());
        Iterator<String> keys = m_stepIDMap.keySet().iterator();
        while (keys.hasNext())
        {
            String key = keys.next();
            Step step = m_stepIDMap.get(key);
            if (step.getFloorMoveID().equalsIgnoreCase(newStep.getFloorMoveID()))
            {
                newStep.addLinkList(step.getID());
                step.addLinkList(newStep.getID());
            }
        }
    }

    /**
     * Linear search of the current topology's nodes; returns the first node with the ID, or null
     * when the list is null or holds none.
     */
    private static NodeObj findNodeObjByID(int nNodeID)
    {
        UtilTrace.info(StepGenerator.class.getName(), ">> StepGenerator::findNodeObjByID");
        if (m_alNode == null)
        {
            return null;
        }
        for (int i = 0; i < m_alNode.size(); i++)
        {
            NodeObj node = m_alNode.get(i);
            if (node.getNodeId() == nNodeID)
            {
                return node;
            }
        }
        return null;
    }

    /**
     * @description generate a new step on the link which is between the startNode and the endNode
     * @param startNode
     *            the start node of the link
     * @param endNode
     *            the end node of the link
     * @param dLinkDistance
     *            the length of the link
     * @param nTh
     *            the distance of the new step from the startNode
     * @param unitNode
     *            the unit direction vector of the link
     * @return a new Step
     */
    private static Step generateNewStep(NodeObj startNode, NodeObj endNode, double dLinkDistance, double nTh,
            NodeObj unitNode)
    {
        // Offset of the candidate from the start node; for a unit direction (0.6, 0.8, 0) and nTh
        // 2 it is (1.2, 1.6, 0), of length 2.
        double dX = nTh * unitNode.getPos().getPosX();
        double dY = nTh * unitNode.getPos().getPosY();
        double dZ = nTh * unitNode.getPos().getPosZ();
        Step newStep = new Step();
        double dNewStepLength = UtilMath.distance(0, 0, 0, dX, dY, dZ);
        // Zero offset is the start node: the step takes its position, scene and ID, and its floor
        // move ID when the move is available.
        if (dNewStepLength == 0)
        {
            newStep.setX(startNode.getPos().getPosX());
            newStep.setY(startNode.getPos().getPosY());
            newStep.setZ(startNode.getPos().getPosZ());
            newStep.setSceneID(startNode.getPos().getSceneId());
            newStep.setFloorName(m_strFloorName);
            newStep.setID(String.valueOf(startNode.getNodeId()));
            if (startNode.getFloorMove().isAvailableFlag())
            {
                newStep.setFloorMoveID(startNode.getFloorMove().getMoveId());
            }
        }
        // intermediate steps stay at least one step distance away from the end node
        else
            if (dNewStepLength <= (dLinkDistance - m_dDistance))
            {
                newStep.setX(startNode.getPos().getPosX() + dX);
                newStep.setY(startNode.getPos().getPosY() + dY);
                newStep.setZ(startNode.getPos().getPosZ() + dZ);
                newStep.setSceneID(startNode.getPos().getSceneId());
                newStep.setFloorName(m_strFloorName);
                // Intermediate steps get no floor move ID; their ID is the current counter, which
                // fillLinkId also uses as the order.
                newStep.setID(String.valueOf(m_nNewStepCount));
            }
            else
            {
                // Any offset past the limit snaps to the end node, so on a link longer than the
                // spacing the last gap is at least the spacing and under twice it.
                newStep.setX(endNode.getPos().getPosX());
                newStep.setY(endNode.getPos().getPosY());
                newStep.setZ(endNode.getPos().getPosZ());
                newStep.setSceneID(endNode.getPos().getSceneId());
                newStep.setFloorName(m_strFloorName);
                newStep.setID(String.valueOf(endNode.getNodeId()));
                if (endNode.getFloorMove().isAvailableFlag())
                {
                    newStep.setFloorMoveID(endNode.getFloorMove().getMoveId());
                }
            }

        return newStep;
    }

    /**
     * Divides the start-to-end difference by the link length; start (0,0,0) and end (3,4,0) with
     * length 5 give (0.6, 0.8, 0). Only the position of the returned NodeObj is set.
     */
    private static NodeObj generateUnit(NodeObj startNode, NodeObj endNode, double dLinkDistance)
    {
        NodeObj unitNode = new NodeObj();
        unitNode.getPos().setPosX((endNode.getPos().getPosX() - startNode.getPos().getPosX()) / dLinkDistance);
        unitNode.getPos().setPosY((endNode.getPos().getPosY() - startNode.getPos().getPosY()) / dLinkDistance);
        unitNode.getPos().setPosZ((endNode.getPos().getPosZ() - startNode.getPos().getPosZ()) / dLinkDistance);
        return unitNode;
    }

}
