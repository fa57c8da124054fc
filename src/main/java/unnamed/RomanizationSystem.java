/*
 * Named constants, one instance per system, used like an enum and compared by reference. Each
 * holds only a display name.
 */
package unnamed;

/**
 * The Pinyin romanization systems.
 */

class RomanizationSystem {
	static final RomanizationSystem HANYU = new RomanizationSystem("Hanyu");
	static final RomanizationSystem WADE = new RomanizationSystem("Wade");
	static final RomanizationSystem MPSII = new RomanizationSystem("MPSII");
	static final RomanizationSystem YALE = new RomanizationSystem("Yale");
	static final RomanizationSystem TONGYONG = new RomanizationSystem("Tongyong");
	static final RomanizationSystem GWOYEU = new RomanizationSystem("Gwoyeu");

	/**
	 * Protected and settable through setName, so a subclass can rename an instance.
	 */
	protected String name;

	protected RomanizationSystem(String name) {
		setName(name);

	}

	String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

}
