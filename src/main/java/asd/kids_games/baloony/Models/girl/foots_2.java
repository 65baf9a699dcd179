/*
 * An empty subclass, so this frame draws PlaceholderBox's 36-vertex box unchanged.
 */
package asd.kids_games.baloony.Models.girl;
public class foots_2 extends asd.kids_games.baloony.Models.PlaceholderBox {}
