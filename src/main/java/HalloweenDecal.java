/*
 * Builds a pumpkin outline in unit-square coordinates, gives each pumpkin-coded face of a mesh a
 * per-vertex position in that square, and paints the part of each face that lands inside the
 * outline in a shaded secondary colour while it is rasterized. model and icon compute the per-face
 * uv arrays and file them in MESHES under a freshly cloned colours array. attach and copy carry
 * that decal on to an Entity through MODELS. gouraud and flat then send every face through draw,
 * which draws the face normally, keeps the result, redraws the face in the decal colour, and puts
 * back the kept pixels wherever the interpolated uv falls outside ART. The saved and under buffers
 * are static scratch space shared by every call and grown when needed.
 */
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.lang.reflect.Field;
import java.util.WeakHashMap;

/** Masks a procedural pumpkin decal over faces drawn by the software rasterizer. */
public final class HalloweenDecal {

	static final Path2D BODY = new Path2D.Double();
	static final Path2D CUTS = new Path2D.Double();
	/**
	 * The body minus the cut-outs, so eye, nose and mouth pixels keep the face's ordinary colour.
	 */
	static final Area ART;
	/**
	 * Arrays compare by identity, so each key matches only the exact colours array that model or
	 * icon stored.
	 */
	static final WeakHashMap<short[], HalloweenDecal> MESHES = new WeakHashMap<short[], HalloweenDecal>();
	static final WeakHashMap<Entity, HalloweenDecal> MODELS = new WeakHashMap<Entity, HalloweenDecal>();

	/**
	 * Reflective handles on Entity's per-face vertex shade arrays, which draw uses to shade the
	 * decal colour; a missing field fails class initialisation with IllegalStateException.
	 */
	static final Field vertexShadeAField = field("kb"), vertexShadeBField = field("v"), vertexShadeCField = field("n");

	/**
	 * Sized to the clipped bounding box of one face, and reallocated only when a larger box
	 * arrives.
	 */
	static int[] saved = new int[1024];
	static int[] under = new int[1024];

	final double[][] uv;
	final int secondary;

	static {
		BODY.moveTo(.47, .16);
		BODY.curveTo(.36, .06, .19, .16, .12, .27);
		BODY.curveTo(-.02, .47, .08, .82, .25, .9);
		BODY.curveTo(.36, .96, .43, .91, .5, .93);
		BODY.curveTo(.58, .91, .65, .96, .76, .9);
		BODY.curveTo(.96, .8, 1.02, .46, .89, .27);
		BODY.curveTo(.79, .12, .65, .09, .54, .16);
		BODY.closePath();
		BODY.moveTo(.46, .18);
		BODY.lineTo(.47, .055);
		BODY.lineTo(.56, .01);
		BODY.lineTo(.61, .055);
		BODY.lineTo(.54, .09);
		BODY.lineTo(.54, .19);
		BODY.closePath();
		CUTS.moveTo(.21, .44);
		CUTS.lineTo(.36, .29);
		CUTS.lineTo(.43, .47);
		CUTS.closePath();
		CUTS.moveTo(.57, .47);
		CUTS.lineTo(.64, .29);
		CUTS.lineTo(.79, .44);
		CUTS.closePath();
		CUTS.moveTo(.45, .57);
		CUTS.lineTo(.5, .47);
		CUTS.lineTo(.55, .57);
		CUTS.closePath();
		CUTS.moveTo(.18, .59);
		CUTS.lineTo(.3, .64);
		CUTS.lineTo(.36, .64);
		CUTS.lineTo(.36, .7);
		CUTS.lineTo(.43, .7);
		CUTS.lineTo(.43, .65);
		CUTS.lineTo(.6, .65);
		CUTS.lineTo(.6, .7);
		CUTS.lineTo(.67, .7);
		CUTS.lineTo(.67, .64);
		CUTS.lineTo(.82, .59);
		CUTS.curveTo(.78, .8, .64, .85, .56, .84);
		CUTS.lineTo(.56, .78);
		CUTS.lineTo(.48, .78);
		CUTS.lineTo(.48, .85);
		CUTS.curveTo(.32, .86, .23, .76, .18, .59);
		CUTS.closePath();
		ART = new Area(BODY);
		ART.subtract(new Area(CUTS));
	}

	HalloweenDecal(final double[][] uv, final int secondary) {
		this.uv = uv;
		this.secondary = secondary;
	}

	static Field field(final String name) {
		try {
			final Field field = Entity.class.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int[] values(final Field field, final Entity entity) {
		try {
			return (int[]) field.get(entity);
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns 0 or 1 for the side a pumpkin face belongs to, or -1 if the face is not one. */
	static int side(final short info) {
		// Column is bits 0–6, texture bits 7–9 and row bits 10 up; for example row 3, texture 7,
		// column 25 gives type 3993 and side 0, while texture 6 gives side 1. Rows must be
		// multiples of 3 up to 36 and columns 20 to 65 in steps of 5.
		final int type = info & 65535, texture = type >> 7 & 7, row = type >> 10, column = type & 127;
		return (texture != 6 && texture != 7) || row > 36 || row % 3 != 0 || column < 20 || column > 65 || (column - 20) % 5 != 0 ? -1 : texture == 7 ? 0 : 1;
	}

	static double[][] mapping(final Mesh mesh, final short[] info) {
		// One box per side as minX, maxX, minY, maxY, starting at opposite extremes so the first
		// vertex sets both ends.
		final double[][] bounds = {{1e9, -1e9, 1e9, -1e9}, {1e9, -1e9, 1e9, -1e9}};
		for (int face = 0; face < mesh.faceCount; face++) {
			final int side = side(info[face]);
			if (side < 0) continue;
			final int type = info[face] & 65535;
			// Maps row 0 to grid row 12 and row 36 to grid row 0, and column 20..65 to 0..9; side
			// 1 reads the catalogue mirrored as 9 - column.
			final int row = 12 - (type >> 10) / 3, column = ((type & 127) - 20) / 5;
			// Only allowed cells grow the box, but every pumpkin face still gets uv in the second
			// pass.
			if (!KitCatalogue.KIT_CATALOGUES[22].allowed[side][row][side == 0 ? column : 9 - column]) continue;
			for (final int vertex : new int[]{mesh.faceA[face], mesh.faceB[face], mesh.faceC[face]}) {
				final double[] box = bounds[side];
				box[0] = Math.min(box[0], mesh.vertexX[vertex]); box[1] = Math.max(box[1], mesh.vertexX[vertex]);
				box[2] = Math.min(box[2], mesh.vertexY[vertex]); box[3] = Math.max(box[3], mesh.vertexY[vertex]);
			}
		}
		final double[][] uv = new double[mesh.faceCount][];
		for (int face = 0; face < mesh.faceCount; face++) {
			final int side = side(info[face]);
			if (side < 0) continue;
			final double[] box = bounds[side];
			final double width = box[1] - box[0], height = box[3] - box[2];
			// A side with no allowed faces keeps its start values, so the width is negative and
			// its faces keep null uv and draw plainly.
			if (width <= 0 || height <= 0) continue;
			// Takes the smaller of the two fits; width 100 and height 120 give min(122, 111.6) =
			// 111.6. The vertical centre sits 42% or 48% down the box, depending on the side.
			final double scale = Math.min(width * 1.22, height * .93), centreX = (box[0] + box[1]) * .5, centreY = box[2] + height * (side == 0 ? .42 : .48);
			uv[face] = new double[6];
			int index = 0;
			for (final int vertex : new int[]{mesh.faceA[face], mesh.faceB[face], mesh.faceC[face]}) {
				double u = .5 + (mesh.vertexX[vertex] - centreX) / scale;
				// Side 1 mirrors u so the art reads the same way on both sides.
				uv[face][index++] = side == 1 ? 1 - u : u;
				uv[face][index++] = .5 + (mesh.vertexY[vertex] - centreY) / scale;
			}
		}
		return uv;
	}

	public static Mesh model(final boolean female, final int kit, final int gender, final int colour1, final boolean[][] colour1Cells, final int palette,
			final boolean[][] colour2Cells, final byte models, final int yaw2, final boolean flip, final int colour2, final int kitId) {
		final Mesh mesh = Kit25Colours.model(female, kit, gender, colour1, colour1Cells, palette, colour2Cells, models, yaw2, flip, colour2, kitId);
		if (!HalloweenKit.pumpkin(kitId)) return mesh;
		// Built without colour cells so its colours still hold the face codes side() decodes; uv
		// is indexed by this mesh's faces, so both meshes must share face count and order.
		final Mesh base = ModelFactory.build(female, kit, gender, colour1, null, palette, null, models, yaw2, flip, colour2);
		final double[][] uv = HalloweenDecal.mapping(mesh, base.colours);
		for (int face = 0; face < uv.length; face++) {
			if (uv[face] == null) continue;
			// Shrinks the art about the centre: with scale 1.15 a u of 0 becomes .5 - .5/1.15 ≈
			// .065, so the outline covers less of the face.
			double scale = gender == 1 ? 1.15 : gender == 2 && side(base.colours[face]) == 1 ? 1.1 : 1;
			for (int point = 0; point < 6; point++) uv[face][point] = .5 + (uv[face][point] - .5) / scale;
		}
		// A fresh array gives this mesh its own identity key, so other meshes that shared the old
		// array get no decal.
		mesh.colours = mesh.colours.clone();
		MESHES.put(mesh.colours, new HalloweenDecal(uv, Palette.SECONDARY[HalloweenKit.secondary(kitId, 0)]));
		return mesh;
	}

	public static Mesh icon(final Mesh mesh, final int kitId) {
		if (!HalloweenKit.pumpkin(kitId)) return mesh;
		mesh.colours = mesh.colours.clone();
		// Icons use the player model's face codes and skip the gender scaling.
		MESHES.put(mesh.colours, new HalloweenDecal(mapping(mesh, PlayerAppearance.playerModel.colours), Palette.SECONDARY[HalloweenKit.secondary(kitId, 0)]));
		return mesh;
	}

	public static void attach(final Entity entity, final Mesh mesh) {
		final HalloweenDecal decal = MESHES.get(mesh.colours);
		// Clearing the entry stops an entity that now uses a plain mesh from keeping an old decal.
		if (decal == null) MODELS.remove(entity);
		else MODELS.put(entity, decal);
	}

	public static void copy(final Entity source, final Entity target) {
		final HalloweenDecal decal = MODELS.get(source);
		if (decal == null) MODELS.remove(target);
		else MODELS.put(target, decal);
	}

	static int shade(final int hsl, final int lightness) {
		// Keeps the upper nine hue and saturation bits and scales the seven lightness bits by
		// (lightness >> 17) / 128, clamped to 2..126; lightness 100 with a factor of 64 gives 50.
		return (hsl & 65408) + Math.max(2, Math.min(126, (hsl & 127) * (lightness >> 17) >> 7));
	}

	public static void gouraud(final int y1, final int y2, final int y3, final int x1, final int x2, final int x3, final int l1, final int l2, final int l3,
			final Entity entity, final int face) {
		draw(y1, y2, y3, x1, x2, x3, l1, l2, l3, false, entity, face);
	}

	public static void flat(final int y1, final int y2, final int y3, final int x1, final int x2, final int x3, final int colour, final Entity entity,
			final int face) {
		draw(y1, y2, y3, x1, x2, x3, colour, 0, 0, true, entity, face);
	}

	static void nativeDraw(final int y1, final int y2, final int y3, final int x1, final int x2, final int x3, final int l1, final int l2,
			final int l3, final boolean flat) {
		if (flat) Rasterizer.drawFlat(y1, y2, y3, x1, x2, x3, l1);
		else Rasterizer.drawGouraud(y1, y2, y3, x1, x2, x3, l1, l2, l3);
	}

	static void draw(final int y1, final int y2, final int y3, final int x1, final int x2, final int x3, final int l1, final int l2, final int l3,
			final boolean flat, final Entity entity, final int face) {
		final HalloweenDecal decal = MODELS.get(entity);
		double[] uv = decal != null && face < decal.uv.length ? decal.uv[face] : null;
		// A face whose uv triangle lies wholly beyond one edge of the unit square draws plainly.
		if (uv != null && (Math.max(uv[0], Math.max(uv[2], uv[4])) < 0 || Math.min(uv[0], Math.min(uv[2], uv[4])) > 1
				|| Math.max(uv[1], Math.max(uv[3], uv[5])) < 0 || Math.min(uv[1], Math.min(uv[3], uv[5])) > 1)) uv = null;
		if (uv == null) {
			nativeDraw(y1, y2, y3, x1, x2, x3, l1, l2, l3, flat);
			return;
		}

		final int minX = Math.max(0, Math.min(x1, Math.min(x2, x3)));
		final int maxX = Math.min(Rasterizer.width - 1, Math.max(x1, Math.max(x2, x3)));
		final int minY = Math.max(0, Math.min(y1, Math.min(y2, y3)));
		final int maxY = Math.min(Rasterizer.height - 1, Math.max(y1, Math.max(y2, y3)));
		// Twice the signed screen area; near zero the triangle is degenerate and barycentric
		// weights are undefined.
		final double denominator = (double) (y2 - y3) * (x1 - x3) + (double) (x3 - x2) * (y1 - y3);
		if (minX > maxX || minY > maxY || Math.abs(denominator) < .001) {
			nativeDraw(y1, y2, y3, x1, x2, x3, l1, l2, l3, flat);
			return;
		}

		// Draw normally and keep the result, then redraw in the decal colour and restore the pixels outside the pumpkin.
		final int width = maxX - minX + 1, area = width * (maxY - minY + 1);
		if (saved.length < area) saved = new int[area];
		// In shadow mode the pixels under the face are kept so the decal pass draws onto the same
		// background as the first pass, not onto its output.
		if (Rasterizer.shadowMode != 0) {
			if (under.length < area) under = new int[area];
			for (int row = minY; row <= maxY; row++) {
				System.arraycopy(PixelBuffer.pixels, Rasterizer.rowOffsets[row] + minX, under, (row - minY) * width, width);
			}
		}

		nativeDraw(y1, y2, y3, x1, x2, x3, l1, l2, l3, flat);
		for (int row = minY; row <= maxY; row++) System.arraycopy(PixelBuffer.pixels, Rasterizer.rowOffsets[row] + minX, saved, (row - minY) * width, width);
		if (Rasterizer.shadowMode != 0) for (int row = minY; row <= maxY; row++) {
			System.arraycopy(under, (row - minY) * width, PixelBuffer.pixels, Rasterizer.rowOffsets[row] + minX, width);
		}
		// Reads the first vertex's shade for this face; the flat case uses it alone, through the
		// colour table.
		final int baseA = shade(decal.secondary, values(vertexShadeAField, entity)[face]);
		if (flat) Rasterizer.drawFlat(y1, y2, y3, x1, x2, x3, Rasterizer.colourTable[baseA]);
		else {
			Rasterizer.drawGouraud(y1, y2, y3, x1, x2, x3, baseA, shade(decal.secondary, values(vertexShadeBField, entity)[face]), shade(decal.secondary, values(vertexShadeCField, entity)[face]));
		}
		for (int row = minY; row <= maxY; row++) for (int column = minX; column <= maxX; column++) {
			// Barycentric weights at the pixel centre, which interpolate the three vertex uv pairs
			// linearly in screen space.
			final double b1 = ((y2 - y3) * (column + .5 - x3) + (x3 - x2) * (row + .5 - y3)) / denominator;
			final double b2 = ((y3 - y1) * (column + .5 - x3) + (x1 - x3) * (row + .5 - y3)) / denominator;
			final double b3 = 1 - b1 - b2;
			if (!ART.contains(b1 * uv[0] + b2 * uv[2] + b3 * uv[4], b1 * uv[1] + b2 * uv[3] + b3 * uv[5])) {
				// Outside the pumpkin the normal pixel returns; pixels in the box but outside the
				// triangle get back the value they already held.
				PixelBuffer.pixels[Rasterizer.rowOffsets[row] + column] = saved[(row - minY) * width + column - minX];
			}
		}
	}
}
