package blob.asm;

/**
 * The module grid of one QR symbol, row by row, 1 for dark: function patterns, the data bits in
 * their zigzag order, one data mask, and the format and version information.
 */
final class MaskedSymbol {

	final int version;
	final int size;
	final byte[] modules;

	/** Function modules, which take neither data nor mask. */
	private final boolean[] reserved;

	MaskedSymbol(ErrorCorrectionSpec spec) {
		version = spec.version;
		// Version 1 gives 21 modules a side; version 40 gives 177.
		size = 17 + 4 * version;
		modules = new byte[size * size];
		reserved = new boolean[size * size];
	}

	/**
	 * Draws finder, separator, timing and alignment patterns and the dark module, and reserves the
	 * format and version areas.
	 */
	final void initialize() {
		// Centres 3 modules in from the edges, given as (x, y): top left, top right, bottom left.
		drawFinder(3, 3);
		drawFinder(size - 4, 3);
		drawFinder(3, size - 4);

		// Format areas first, so the timing patterns crossing them keep their own modules.
		for(int i = 0; i < 9; i++) {
			// Column 8 and row 8 beside the top-left finder, nine modules each, the corner
			// included.
			setFunction(8, i, 0);
			setFunction(i, 8, 0);
		}
		for(int i = 0; i < 8; i++) {
			// Eight modules each, beside the top-right and bottom-left finders.
			setFunction(size - 1 - i, 8, 0);
			setFunction(8, size - 1 - i, 0);
		}

		for(int i = 8; i < size - 8; i++) {
			// Even coordinates are dark: i = 8 gives 1, and i = 9 gives 0.
			setFunction(i, 6, (i + 1) % 2);
			setFunction(6, i, (i + 1) % 2);
		}

		// Centres run from 6 to size - 7 in equal even steps, except that version 32 uses 26.
		if (version >= 2) {
			// Example: version 7 gives 3 centres with a step of 35 / 4 * 2 = 16, so 6, 22 and 38.
			int count = version / 7 + 2;
			int step = version == 32 ? 26 : (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
			int[] centres = new int[count];
			centres[0] = 6;
			// Filled from the last centre downward; centre 0 stays at 6.
			for(int i = count - 1, pos = size - 7; i >= 1; i--, pos -= step) {
				centres[i] = pos;
			}
			for(int i = 0; i < count; i++) {
				for(int j = 0; j < count; j++) {
					// The three corners taken by finder patterns get none.
					boolean finder = (i == 0 && j == 0) || (i == 0 && j == count - 1) || (i == count - 1 && j == 0);
					if (!finder) {
						for(int dy = -2; dy <= 2; dy++) {
							for(int dx = -2; dx <= 2; dx++) {
								// Ring 1 is light; the centre and ring 2 are dark. These patterns
								// overwrite the timing modules they cross.
								setFunction(centres[i] + dx, centres[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1 ? 1 : 0);
							}
						}
					}
				}
			}
		}

		// The dark module, at (8, size - 8).
		setFunction(8, size - 8, 1);

		if (version >= 7) {
			// The zeros only reserve the version blocks; writeVersionInfo puts in the real bits.
			writeVersionInfo(new byte[18]);
		}
	}

	/** A 7x7 finder centred at (cx, cy) with its light separator, clipped to the symbol. */
	private void drawFinder(int cx, int cy) {
		for(int dy = -4; dy <= 4; dy++) {
			for(int dx = -4; dx <= 4; dx++) {
				int x = cx + dx;
				int y = cy + dy;
				// Clipping drops the separator parts that would fall outside the symbol.
				if (x >= 0 && x < size && y >= 0 && y < size) {
					int ring = Math.max(Math.abs(dx), Math.abs(dy));
					// Rings 0, 1 and 3 are dark, 2 and 4 light: a 3x3 core, a light ring, the dark
					// border, then the separator.
					setFunction(x, y, ring != 2 && ring != 4 ? 1 : 0);
				}
			}
		}
	}

	/**
	 * Places the codeword bits, most significant first, in two-module columns from the bottom right,
	 * alternating upward and downward and skipping the vertical timing column. Remainder modules stay
	 * light.
	 */
	final void placeData(byte[] data) {
		int bit = 0;
		for(int right = size - 1; right >= 1; right -= 2) {
			// Column 6 holds timing; from here the pairs are 5/4, 3/2 and 1/0.
			if (right == 6) {
				right = 5;
			}
			// The right-edge pair goes up and the pairs alternate after it; the formula stays in
			// step across the shift to 5.
			boolean upward = ((right + 1) & 2) == 0;
			for(int step = 0; step < size; step++) {
				int y = upward ? size - 1 - step : step;
				for(int x = right; x > right - 2; x--) {
					// Reserved modules use no bit; once the bits run out, the remaining modules
					// stay 0.
					if (!reserved[y * size + x] && bit < data.length * 8) {
						// Bit 0 is the top bit of data[0].
						modules[y * size + x] = (byte) ((data[bit >>> 3] >>> (7 - (bit & 7))) & 1);
						bit++;
					}
				}
			}
		}
	}

	/**
	 * Inverts the data modules for which the mask's condition on row i and column j holds.
	 */
	final void applyMask(byte mask) {
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < size; j++) {
				boolean invert;
				switch (mask) {
					case 0: invert = (i + j) % 2 == 0; break;
					case 1: invert = i % 2 == 0; break;
					case 2: invert = j % 3 == 0; break;
					case 3: invert = (i + j) % 3 == 0; break;
					case 4: invert = (i / 2 + j / 3) % 2 == 0; break;
					case 5: invert = (i * j) % 2 + (i * j) % 3 == 0; break;
					case 6: invert = ((i * j) % 2 + (i * j) % 3) % 2 == 0; break;
					case 7: invert = ((i + j) % 2 + (i * j) % 3) % 2 == 0; break;
					// Any mask outside 0..7 throws at the first module, before anything is
					// inverted.
					default: throw new IllegalArgumentException("Mask " + mask);
				}
				// Function modules are never masked.
				if (invert && !reserved[i * size + j]) {
					modules[i * size + j] ^= 1;
				}
			}
		}
	}

	/**
	 * Writes the 15 format bits, most significant first, in both copies.
	 */
	final void writeFormatInfo(byte[] bits) {
		for(int k = 0; k < 15; k++) {
			// bits[14] is the most significant bit; k counts down from it.
			int on = bits[14 - k];
			// First copy: down column 8 from the top, then leftward along row 8, skipping the
			// timing modules at 6.
			if (k < 6) {
				setFunction(8, k, on);
			} else if (k < 8) {
				setFunction(8, k + 1, on);
			} else if (k == 8) {
				setFunction(7, 8, on);
			} else {
				setFunction(14 - k, 8, on);
			}
			// Second copy: bits 0..7 along row 8 from the right edge, the rest down column 8 from
			// size - 7.
			if (k < 8) {
				setFunction(size - 1 - k, 8, on);
			} else {
				setFunction(8, size - 15 + k, on);
			}
		}
	}

	/**
	 * Writes the 18 version bits, most significant first, in the blocks beside the top right and
	 * bottom left finders.
	 */
	final void writeVersionInfo(byte[] bits) {
		for(int k = 0; k < 18; k++) {
			// Example: k = 0 lands at (size - 11, 0) and, transposed, at (0, size - 11).
			int a = size - 11 + k % 3;
			int b = k / 3;
			setFunction(a, b, bits[17 - k]);
			setFunction(b, a, bits[17 - k]);
		}
	}

	/**
	 * The mask penalty: runs of five or more like modules, 2x2 like blocks, finder-like 1:1:3:1:1
	 * patterns beside four light modules, and the dark share's distance from half.
	 */
	final int penalty() {
		int penalty = 0;
		int dark = 0;
		for(int i = 0; i < size; i++) {
			// The same index i serves as a row when horizontal is 1 and as a column when it is 0.
			for(int horizontal = 0; horizontal < 2; horizontal++) {
				int run = 0;
				for(int j = 0; j < size; j++) {
					int m = lineModule(i, j, horizontal == 1);
					// Length of the run of like modules that ends at j.
					run = j > 0 && m == lineModule(i, j - 1, horizontal == 1) ? run + 1 : 1;
					// A run of 5 adds 3 and each further module adds 1, so a run of 7 costs 5.
					if (run == 5) {
						penalty += 3;
					} else if (run > 5) {
						penalty++;
					}
					// Keeps the seven-module pattern inside the line.
					if (j + 7 <= size && finderLike(i, j, horizontal == 1)) {
						penalty += 40;
					}
				}
			}
			for(int j = 0; j < size; j++) {
				dark += module(j, i);
				if (i + 1 < size && j + 1 < size) {
					int m = module(j, i);
					if (m == module(j + 1, i) && m == module(j, i + 1) && m == module(j + 1, i + 1)) {
						penalty += 3;
					}
				}
			}
		}
		int total = size * size;
		// A dark share of 60% gives 2 * 10 = 20; shares within 5% of half give 0.
		return penalty + Math.abs(dark * 20 - total * 10) / total * 10;
	}

	/** Whether dark-light-dark-dark-dark-light-dark starts at j with four light modules before or after it. */
	private boolean finderLike(int line, int j, boolean horizontal) {
		int[] pattern = {1, 0, 1, 1, 1, 0, 1};
		for(int k = 0; k < 7; k++) {
			if (lineModule(line, j + k, horizontal) != pattern[k]) {
				return false;
			}
		}
		boolean lightBefore = true;
		boolean lightAfter = true;
		// Outside the symbol counts as light, so a pattern at the edge qualifies.
		for(int k = 1; k <= 4; k++) {
			lightBefore &= lineModule(line, j - k, horizontal) == 0;
			lightAfter &= lineModule(line, j + 6 + k, horizontal) == 0;
		}
		return lightBefore || lightAfter;
	}

	/** Module j of row or column line; outside the symbol counts as light. */
	private int lineModule(int line, int j, boolean horizontal) {
		if (j < 0 || j >= size) {
			return 0;
		}
		return horizontal ? module(j, line) : module(line, j);
	}

	private int module(int x, int y) {
		return modules[y * size + x];
	}

	private void setFunction(int x, int y, int on) {
		modules[y * size + x] = (byte) on;
		// Whatever is drawn here is a function module, kept from data and mask.
		reserved[y * size + x] = true;
	}
}
