package com.evdeto.creativephotos.objects;

/**
 * A font of the font list: its file's path, its name and whether it is the picked one.
 */
public class FontObj {
	private String path, name;
	private boolean selected;

	public FontObj(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
