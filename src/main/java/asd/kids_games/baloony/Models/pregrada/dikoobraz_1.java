/*
 * An empty subclass, so this frame draws PlaceholderBox's 36-vertex box unchanged.
 */
package asd.kids_games.baloony.Models.pregrada;
public class dikoobraz_1 extends asd.kids_games.baloony.Models.PlaceholderBox {}
