/*
 * An empty subclass, so this model draws PlaceholderBox's 36-vertex box unchanged.
 */
package asd.kids_games.baloony.Models.nebo_gori_oblaka;
public class gori extends asd.kids_games.baloony.Models.PlaceholderBox {}
