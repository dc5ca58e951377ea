package unnamed;

/**
 * Stand-in for the parameter type of RecordTable's constructor, which nothing reads; the version
 * of the game it came from is not here.
 */
class Config {
}
