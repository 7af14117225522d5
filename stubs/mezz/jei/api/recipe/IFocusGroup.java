// Stand-in for JEI's IFocusGroup: what the user is looking up in JEI.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
