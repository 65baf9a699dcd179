/*
 * An empty subclass, so this frame draws PlaceholderBox's 36-vertex box unchanged.
 */
package asd.kids_games.baloony.Models.girl;
public class top_0_1 extends asd.kids_games.baloony.Models.PlaceholderBox {}
