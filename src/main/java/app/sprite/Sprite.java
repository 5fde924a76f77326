package app.sprite;

import java.io.Serializable;

/**
 * <p>
 * 该类用来表示一个精灵
 * </p>
 * 
 */
public final class Sprite implements Serializable {

	/**
	 * constructor of Sprite
	 */
	public Sprite(String name) {
		// Field initializers have already set these same values before this body runs; the
		// assignments restate them, and alpha starts at 0 rather than 1.
		this.visible = true;
		this.rotation = 0;
		this.alpha = 0;
		this.scaleX = 1;
		this.scaleY = 1;
		this.name=name;
	}

	/**
	 * @param name
	 * @param layer
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param frame
	 * @param originX
	 * @param originY
	 */
	public Sprite(String name, int layer, float x, float y, float width,
			float height, int frame, float originX, float originY) {
		// Here frame comes after width and height, while the sixteen-argument constructor takes
		// frame before width; calls with ints and floats can compile against either order, so
		// check which one is meant.
		this.visible = true;
		this.rotation = 0;
		this.alpha = 0;
		this.scaleX = 1;
		this.scaleY = 1;
		this.name=name;
		this.originY = originY;
		this.originX = originX;;
		this.layer = layer;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.frame = frame;

	}

	/**
	 * <p>
	 * A new parameters constructor of Sprite
	 * </p>
	 * 
	 * @param name    精灵名称
	 * @param layer     精灵所在宫格
	 * @param x         X
	 * @param y         Y
	 * @param frame     帧数
	 * @param width     宽度
	 * @param height    高度
	 * @param rotation  旋转角度
	 * @param alpha     透明度
	 * @param speed     移动速度X
	 * @param speedY    移动速度Y
	 * @param scaleX    缩放计数
	 * @param depth     深度
	 * @param originX   精灵在X轴的中心轴
	 * @param visible   是否显示
	 * @param originY   精灵在Y轴的中心轴
	 */
	public Sprite(String name, int layer, float x, float y, int frame,
			float width, float height, float rotation, float alpha,float speed,
			float speedY, float scaleX, float depth,
			float originX, boolean visible, float originY) {

		// This constructor takes no scaleY, so scaleY keeps its field default of 1 and label and
		// order stay null and 0, as in the other constructors.
		this.name=name;

		this.x = x;
		this.y = y;
		this.originX = originX;
		this.originY = originY;
		this.frame = frame;
		this.width = width;
		this.height = height;

		this.rotation = rotation;
		this.speed = speed;

		this.speedY = speedY;
		this.layer = layer;

		this.alpha = alpha;
		// scaleX is taken from the caller here, so callers that pass 0 get a zero horizontal scale
		// instead of the default of 1.
		this.scaleX = scaleX;
		this.depth = depth;

		this.visible = visible;
	}

	/**
	 * The sprite ID
	 */
	public String name;//精灵名称

	/**
	 * The sprite label
	 */
	public String label;//精灵标签

	/**
	 * The sprite order
	 */
	public int order;//精灵需要素材位置

	/**
	 * The sprite layer
	 */
	public int layer;//精灵所在格

	/**
	 * The sprite x
	 */
	public float x;

	/**
	 * The sprite y
	 */
	public float y;

	/**
	 * The sprite width
	 */
	public float width;

	/**
	 * The sprite height
	 */
	public float height;

	/**
	 * The sprite frame
	 */
	public int frame;

	/**
	 * The sprite rotation
	 */
	public float rotation = 0;

	/**
	 * The sprite speed
	 */
	public float speed;

	/**
	 * The sprite speedY
	 */
	public float speedY;

	/**
	 * The sprite alpha
	 */
	public float alpha = 0;

	/**
	 * The sprite depth
	 */
	public float depth;

	/**
	 * The sprite originX
	 */
	public float originX;

	/**
	 * The sprite originY
	 */
	public float originY;

	/**
	 * The sprite visible
	 */
	public boolean visible = true;

	/**
	 * The sprite scaleX
	 */
	public float scaleX = 1;

	/**
	 * The sprite scaleY
	 */
	public float scaleY = 1;

	/**
	 * The scale of the video layer the sprite was saved from
	 */
	public float scale;

	/**
	 * The method that get sprite name
	 * 
	 * @return the sprite name
	 */
	public final String getName() {
		// These getters are final, and the class is final too, so the public fields can still be
		// changed directly while the getters only read them.
		return name;
	}

	/**
	 * The method that get sprite x
	 * 
	 * @return the sprite x
	 */
	public final float getX() {
		return x;
	}

	/**
	 * The method that get sprite y
	 * 
	 * @return the sprite y
	 */
	public final float getY() {
		return y;
	}

	/**
	 * The method that get sprite width
	 * 
	 * @return the sprite width
	 */
	public final float getWidth() {
		return width;
	}

}
