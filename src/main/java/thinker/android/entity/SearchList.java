/*
 * Public-field holder for one page of results of any type T; data stays null until assigned.
 */
package thinker.android.entity;

import java.util.List;

/**
 * 分页查询结果：当前页、总页数、是否有下一页、总条数和本页数据
 */
public class SearchList<T> {
	public int pageNo;
	public int totalPage;
	public boolean hasNextPage;
	public int itemCount;
	public List<T> data;
}
