package Data;

/**
 * Коррекция времени (список в DataApplet.GetListTimeCorrect пока не заполняется).
 */
public class DataTimeCorrect {
}
