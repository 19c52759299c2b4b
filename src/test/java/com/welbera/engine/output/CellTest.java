/*
 * Checks setCell and the four ways deleteCell picks its rows, reading TB_Cell of site T_CELL
 * directly after each call. The cells are spread so each delete has something to keep: C1 and C2
 * in S1, C3 in S2, C4 and C5 in S3.
 */
package com.welbera.engine.output;

import static org.junit.Assert.assertEquals;

import com.welbera.engine.output.data.CellData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 14: cells.
 */
public class CellTest {
	private static final String SITE = "T_CELL";

	/**
	 * Every cell gets building B1 and floor 1F, which the read-back of C1 checks.
	 */
	private static CellData cell(String cellId, String sceneId, String polygon) {
		CellData cellData = new CellData();
		cellData.cellId = cellId;
		cellData.sceneId = sceneId;
		cellData.polygon = polygon;
		cellData.buildingId = "B1";
		cellData.floorId = "1F";
		return cellData;
	}

	private static String cells() throws Exception {
		return TestDb.rows("SELECT CellID FROM TB_Cell WHERE SiteID = ? ORDER BY CellID", SITE).toString();
	}

	@Test
	public void setCellThenDeleteCellInItsFourCases() throws Exception {
		TestDb.clear(SITE, "TB_Cell");
		CheckinDataManager dataMgr = TestDb.manager();
		dataMgr.setCell(SITE, new ArrayList<>(Arrays.asList(cell("C1", "S1", "[]"), cell("C2", "S1", "[]"), cell("C3", "S2", "[]"), cell("C4", "S3", "[]"), cell("C5", "S3", "[]"))));
		// Setting C1 again replaces its polygon and leaves the other four cells, so site and
		// CellID pick the row.
		dataMgr.setCell(SITE, new ArrayList<>(Arrays.asList(cell("C1", "S1", "[{\"x\":1,\"z\":1}]"))));
		assertEquals("[C1,S1,[{\"x\":1,\"z\":1}],B1,1F]", TestDb.rows("SELECT CellID, SceneID, Polygon, BuildingID, FloorID FROM TB_Cell WHERE SiteID = ? AND CellID = 'C1'", SITE).toString());
		assertEquals("[C1, C2, C3, C4, C5]", cells());

		// Scene and cells: the cells of that scene only.
		dataMgr.deleteCell(SITE, "S1", new ArrayList<>(Arrays.asList("C1", "C3")));
		// C3 stays because it is in S2, not S1.
		assertEquals("[C2, C3, C4, C5]", cells());
		// Scene alone: the whole scene.
		dataMgr.deleteCell(SITE, "S3", null);
		assertEquals("[C2, C3]", cells());
		// Cells alone: those cells in any scene.
		dataMgr.deleteCell(SITE, "", new ArrayList<>(Arrays.asList("C3")));
		assertEquals("[C2]", cells());
		// Neither: every cell of the site.
		dataMgr.deleteCell(SITE, null, new ArrayList<>());
		assertEquals("[]", cells());

		// Uses ApTest's helper, so the exact message text is asserted.
		ApTest.assertThrows("siteID is empty", () -> dataMgr.setCell("", new ArrayList<>(Arrays.asList(cell("C1", "S1", "[]")))));
		ApTest.assertThrows("cellID is empty", () -> dataMgr.setCell(SITE, new ArrayList<>(Arrays.asList(cell("", "S1", "[]")))));
	}
}
