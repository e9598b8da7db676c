/*
 * Checks that CompactionSettings.copy carries every value, giving the copy its own penalty
 * settings and fixed cell list but the same cells, and that the setters fall back on invalid
 * input.
 */
package layout.compaction;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class CompactionSettingsTest {

  @Test
  public void copyCarriesEverySetting() {
    CompactionSettings s = new CompactionSettings();
    // Zero is kept, as the copy shows, while -1 below falls back.
    s.setSpacing(0);
    s.setMaxSpacing(20);
    s.setNodeGap(1);
    s.setEdgeGap(2);
    s.setMode(CompactionSettings.MODE_THIRD);
    s.setSymmetric(true);
    List fixed = new ArrayList(Arrays.asList(new Cell(new Partition(0, null), 0, 0, 1, 1)));
    s.setFixedCells(fixed);
    CompactionSettings c = s.copy();
    assertArrayEquals(new double[]{0, 20, 1, 2}, new double[]{c.getSpacing(), c.getMaxSpacing(), c.getNodeGap(), c.getEdgeGap()}, 0);
    assertEquals(CompactionSettings.MODE_THIRD, c.getMode());
    assertTrue(c.isSymmetric());
    assertNotNull(c.getPenaltySettings());
    assertNotSame(s.getPenaltySettings(), c.getPenaltySettings());
    assertNotSame(fixed, c.getFixedCells());
    assertSame(fixed.get(0), c.getFixedCells().get(0));
    s.setFixedCells(null);
    assertNull(s.copy().getFixedCells());
  }

  @Test
  public void invalidValuesFallBack() {
    CompactionSettings s = new CompactionSettings();
    s.setSpacing(-1);
    s.setMaxSpacing(-1);
    s.setNodeGap(-1);
    s.setEdgeGap(-1);
    // Each -1 leaves the defaults in place: spacing 5, max spacing 10 and both gaps 3.
    assertArrayEquals(new double[]{5, 10, 3, 3}, new double[]{s.getSpacing(), s.getMaxSpacing(), s.getNodeGap(), s.getEdgeGap()}, 0);
    s.setSpacing(Double.NaN);
    // NaN gets no such fallback and is stored as given.
    assertTrue(Double.isNaN(s.getSpacing()));
    s.setMode(CompactionSettings.MODE_SECOND);
    // An unknown mode does not keep MODE_SECOND; it resets to MODE_NONE.
    s.setMode((byte) 4);
    assertEquals(CompactionSettings.MODE_NONE, s.getMode());
    PenaltySettings p = s.getPenaltySettings();
    try {
      s.setPenaltySettings(null);
      fail();
    } catch (IllegalArgumentException expected) {
      // The rejected null leaves the earlier penalty settings in place.
      assertSame(p, s.getPenaltySettings());
    }
  }
}
