/*
 * An empty subclass, so this frame reuses the ubka_4_0 mesh unchanged.
 */
package asd.kids_games.baloony.Models.girl;
public class ubka_4_2 extends ubka_4_0 {}
