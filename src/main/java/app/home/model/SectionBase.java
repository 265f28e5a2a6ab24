/*
 * Base for home sections, holding a display name and an integer type; subclasses set 0 for
 * banners, 1 for websites and 2 for live channels.
 */
package app.home.model;

public  class SectionBase {
    public  String name;
    public  int type;

    public final String getName() {
        return this.name;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public SectionBase(int type, String name) {
        super();
        this.type = type;
        this.name = name;
    }
    /**
     * Defaults to type -1 and an empty name until a subclass calls setType.
     */
    public SectionBase(){
        this(-1,"");
    }
}
