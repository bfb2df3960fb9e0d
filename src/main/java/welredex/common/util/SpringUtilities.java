package welredex.common.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Layout helper for containers that use a SpringLayout.
 */
public final class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Lays out the first rows * cols children of parent, added row by row, as a grid. Each column
     * is as wide as its widest cell and each row as tall as its tallest cell. The grid starts at
     * (initialX, initialY), cells are xPad and yPad apart, and the parent ends xPad right of the
     * last column and yPad below the last row. The parent's layout must be a SpringLayout.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
				       int initialX, int initialY,
				       int xPad, int yPad) {
	SpringLayout layout = (SpringLayout) parent.getLayout();

	Spring x = Spring.constant(initialX);
	for (int c = 0; c < cols; c++) {
	    Spring width = Spring.constant(0);
	    for (int r = 0; r < rows; r++) {
		width = Spring.max(width, cell(layout, parent, r, c, cols).getWidth());
	    }
	    for (int r = 0; r < rows; r++) {
		SpringLayout.Constraints cell = cell(layout, parent, r, c, cols);
		cell.setX(x);
		cell.setWidth(width);
	    }
	    x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
	}

	Spring y = Spring.constant(initialY);
	for (int r = 0; r < rows; r++) {
	    Spring height = Spring.constant(0);
	    for (int c = 0; c < cols; c++) {
		height = Spring.max(height, cell(layout, parent, r, c, cols).getHeight());
	    }
	    for (int c = 0; c < cols; c++) {
		SpringLayout.Constraints cell = cell(layout, parent, r, c, cols);
		cell.setY(y);
		cell.setHeight(height);
	    }
	    y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
	}

	SpringLayout.Constraints whole = layout.getConstraints(parent);
	whole.setConstraint(SpringLayout.EAST, x);
	whole.setConstraint(SpringLayout.SOUTH, y);
    }

    private static SpringLayout.Constraints cell(SpringLayout layout,
						 Container parent,
						 int row, int col, int cols) {
	Component c = parent.getComponent(row * cols + col);
	return layout.getConstraints(c);
    }
}
