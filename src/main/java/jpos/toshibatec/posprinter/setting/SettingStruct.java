package jpos.toshibatec.posprinter.setting;

/**
 * One setting read from jpos.xml: its name and its value as a string.
 */
public class SettingStruct {

	private String name = null;
	private String value = null;

	public SettingStruct(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
