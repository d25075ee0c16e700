/*
 * Room queries over the work table, grouped by how a user relates to a row: as publisher (exact
 * match on publisher), as carbon-copy recipient (LIKE against carbonCopy_gson) or as approver
 * (LIKE against approvers_gson). Most queries fix the type column and may add subType, log_type,
 * isApproved, status and a text filter on content alone or on content and files_gson together.
 * Full-list queries return every match, while findOlder queries return pages of ten strictly
 * before a publishTime cursor. insertNews stores fetched rows, replacing those with a conflicting
 * key.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import java.util.List;

/**
 * Text parameters bound after LIKE act as SQL patterns, so a caller wanting a substring match must
 * wrap the text in % itself, e.g. "%report%"; a bare word matches only a column whose whole value
 * equals it, ignoring ASCII case.
 */
@Dao
public interface WorkNewsDao {

    //publisher

    //待审批 已审批
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND subType = :subType AND isApproved = :isApproved AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findPublishedBySubTypeApprovalStatus(String mUserName, String filterContent, int workType, int subType, boolean isApproved, int status);

    //待处理 已完成
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND subType = :subType AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findPublishedBySubTypeStatus(String mUserName, String filterContent, int workType, int subType, int status);

    /**
     * Without status or approval filters this returns every row of the publisher's subType whose
     * content matches, sorted by id descending rather than by time.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND subType = :subType AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findPublishedBySubType(String mUserName, String filterContent, int workType, int subType);

    /**
     * Identical in SQL to findPublishedSorted; unlike the filtered queries, these order by
     * publishTime rather than id.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName ORDER BY publishTime DESC")
    List<WorkNews> findPublishedByTime(String mUserName, int workType);

    /**
     * No LIMIT, so the publisher's whole history for this type is loaded at once; an empty list
     * means nothing of that type was published.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName ORDER BY publishTime DESC")
    List<WorkNews> findPublishedSorted(String mUserName, int workType);

    /**
     * Searches content only; findPublishedByFilesSorted also matches text inside the serialized
     * files_gson column.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND content like :filterContent ORDER BY publishTime DESC")
    List<WorkNews> findPublishedByContent(String mUserName, String filterContent, int workType);

    /**
     * The same pattern is bound to files_gson and content, so a row matches when either contains
     * it; e.g. "%plan%" finds a row whose attachment JSON names plan.docx even if content lacks
     * the word.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND (files_gson like :filterContent OR content like :filterContent) ORDER BY publishTime DESC")
    List<WorkNews> findPublishedByFilesSorted(String mUserName, String filterContent, int workType);

    /**
     * Pages across every type except workType and across all publishers, ten rows at a time,
     * strictly older than publishTime.
     */
    @Query("SELECT * FROM work WHERE type != :workType AND publishTime < :publishTime ORDER by publishTime DESC limit 10")
    List<WorkNews> findOlderOfOtherType(int workType, long publishTime);

    /**
     * Next page of the publisher's own rows: pass the smallest publishTime of the previous page,
     * e.g. a page ending at 1700 is followed by rows with publishTime below 1700.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :publisher AND publishTime < :publishTime ORDER by publishTime DESC limit 10")
    List<WorkNews> findOlderPublished(String publisher, int workType, long publishTime);

    /**
     * Same paging as findOlderPublished but over every publisher of the type.
     */
    @Query("SELECT * FROM work WHERE type = :workType  AND publishTime < :publishTime ORDER by publishTime DESC limit 10")
    List<WorkNews> findOlderOfType(int workType, long publishTime);

    /**
     * Pages by both type and log_type, again strictly older than publishTime and at most ten rows.
     */
    @Query("SELECT * FROM work WHERE type = :type AND log_type = :logType  AND publishTime < :publishTime ORDER by publishTime DESC limit 10")
    List<WorkNews> findOlderByTypeLog(int type, int logType, long publishTime);


    //待审批 已审批
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND isApproved = :isApproved AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findPublishedByApprovalStatusContent(String mUserName, String filterContent, int workType, boolean isApproved, int status);

    /**
     * Adds the files_gson match to the approval-and-status filter, so a pattern found only in the
     * attachments still returns the row.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND isApproved = :isApproved AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByPublisherApprovalStatus(String mUserName, String filterContent, int workType, boolean isApproved, int status);

    /**
     * Filters on status without isApproved, so approved and unapproved rows with that status both
     * appear.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findPublishedByStatus(String mUserName, String filterContent, int workType, int status);

    /**
     * Files-and-content counterpart of findPublishedByStatus, ordered by id.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findPublishedByStatusFiles(String mUserName, String filterContent, int workType, int status);


    /**
     * Filters by log_type with no status condition, returning every matching row of that log kind.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND log_type = :logType AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findPublishedByLogFiles(String mUserName, String filterContent, int workType, int logType);

    /**
     * The narrowest publisher query: type, log_type, approval flag, status and the text filter
     * must all match.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND log_type = :logType AND isApproved = :isApproved AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findPublishedByLogStatus(String mUserName, String filterContent, int workType, int logType, boolean isApproved, int status);

    /**
     * Like findPublishedByLogStatus but without the isApproved condition.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND publisher = :mUserName AND log_type = :logType AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findPublishedByLogStatusFiles(String mUserName, String filterContent, int workType, int logType, int status);

    //copyer
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND subType = :subType AND isApproved = :isApproved AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findCopiedBySubTypeApprovalStatus(String mUserName, String filterContent, int workType, int subType, boolean isApproved, int status);

    /**
     * mUserName is a LIKE pattern over the serialized carbonCopy_gson text, so "%name%" finds rows
     * listing the user anywhere, and also rows listing any longer name that contains it.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND subType = :subType AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByCopyerSubTypeStatus(String mUserName, String filterContent, int workType, int subType, int status);

    /**
     * No status or approval filters: every copied row of the subType whose content matches.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND subType = :subType AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findCopiedBySubType(String mUserName, String filterContent, int workType, int subType);

    /**
     * Same SQL as findCopiedSortedByTime.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName ORDER BY publishTime DESC")
    List<WorkNews> findCopiedByTimeDesc(String mUserName, int workType);

    /**
     * Unpaged list of copied rows for the type, newest publishTime first, with no text filter.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName ORDER BY publishTime DESC")
    List<WorkNews> findCopiedSortedByTime(String mUserName, int workType);

    /**
     * Content-only text filter for copied rows, ordered by publishTime.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND content like :filterContent ORDER BY publishTime DESC")
    List<WorkNews> findCopiedByContent(String mUserName, String filterContent, int workType);

    /**
     * Copied rows whose content or files_gson matches the pattern, newest first.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND (files_gson like :filterContent OR content like :filterContent) ORDER BY publishTime DESC")
    List<WorkNews> findByCopyFiles(String mUserName, String filterContent, int workType);

    /**
     * Five conditions must hold: copier pattern, type, approval flag, status, and a match in
     * files_gson or content.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND isApproved = :isApproved AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findCopiedByApprovalStatusFiles(String mUserName, String filterContent, int workType, boolean isApproved, int status);

    /**
     * Content-only counterpart of findCopiedByApprovalStatusFiles.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND isApproved = :isApproved AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByCopyApprovalStatus(String mUserName, String filterContent, int workType, boolean isApproved, int status);

    /**
     * Same SQL as findCopiedByStatusFiles, so both return identical rows for identical arguments.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByCopyStatus(String mUserName, String filterContent, int workType, int status);

    /**
     * Status filter for copied rows in which files_gson is not searched.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findCopiedByStatus(String mUserName, String filterContent, int workType, int status);

    /**
     * Same SQL as findByCopyStatus above.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findCopiedByStatusFiles(String mUserName, String filterContent, int workType, int status);

    /**
     * Copied rows narrowed by log_type, approval flag and status, matched in files or content.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND log_type = :logType AND isApproved = :isApproved AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByCopyLogApprovalStatus(String mUserName, String filterContent, int workType, int logType, boolean isApproved, int status);

    /**
     * Drops the isApproved condition from findByCopyLogApprovalStatus.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND log_type = :logType AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByCopyLogStatus(String mUserName, String filterContent, int workType, int logType, int status);

    /**
     * Copied rows of one log_type matching in files or content, any status.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :mUserName AND log_type = :logType AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findCopiedByLogFiles(String mUserName, String filterContent, int workType, int logType);

    /**
     * The publisher argument is matched as a LIKE pattern against carbonCopy_gson, not the
     * publisher column, and pages ten rows strictly older than publishTime.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND carbonCopy_gson like :publisher AND publishTime < :publishTime ORDER by publishTime DESC limit 10")
    List<WorkNews> findOlderCopiedByWorker(String publisher, int workType, long publishTime);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM work WHERE id = :workId")
    WorkNews findWorkById(String workId);

    //********************************************** Approver  **********************************************


    //由某个审批者审批，待处理 已完成
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND subType = :subType AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByApproverSubTypeStatus(String mUserName, String filterContent, int workType, int subType, int status);

    //由某个审批者审批，待审批 已审批
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND subType = :subType AND isApproved = :isApproved AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByApproverSubTypeApproval(String mUserName, String filterContent, int workType, int subType, boolean isApproved, int status);

    /**
     * approvers_gson is searched with the pattern in mUserName, so the caller's % wrapping decides
     * whether a name anywhere in the list matches.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND subType = :subType AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByApproverSubType(String mUserName, String filterContent, int workType, int subType);


    /**
     * Same SQL as findByApproverOrderedByTime.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName ORDER BY publishTime DESC")
    List<WorkNews> findByApproverNewest(String mUserName, int workType);

    /**
     * Unpaged, unfiltered list of rows naming the approver, newest first.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName ORDER BY publishTime DESC")
    List<WorkNews> findByApproverOrderedByTime(String mUserName, int workType);

    /**
     * Approver rows filtered on content only, ordered by publishTime.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND content like :filterContent ORDER BY publishTime DESC")
    List<WorkNews> findByApproverContent(String mUserName, String filterContent, int workType);

    /**
     * Approver rows whose files_gson or content matches, newest first.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND (files_gson like :filterContent OR content like :filterContent) ORDER BY publishTime DESC")
    List<WorkNews> findByApproverFilesSorted(String mUserName, String filterContent, int workType);

    //待审批 已审批
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND isApproved = :isApproved AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByApproverApprovalStatus(String mUserName, String filterContent, int workType, boolean isApproved, int status);

    /**
     * Approval flag plus status, with the text searched in attachments as well as content.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND isApproved = :isApproved AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByApproverApprovalStatusFiles(String mUserName, String filterContent, int workType, boolean isApproved, int status);

    //待处理 已完成
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND status = :status AND content like :filterContent ORDER BY id DESC")
    List<WorkNews> findByApproverStatus(String mUserName, String filterContent, int workType, int status);

    /**
     * Status-only approver filter over files and content.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByApproverStatusFiles(String mUserName, String filterContent, int workType, int status);

    /**
     * Approver rows of one log_type with any status, matched in files or content.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND log_type = :logType AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByApproverLogType(String mUserName, String filterContent, int workType, int logType);

    //待审批 已审批
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND log_type = :logType AND isApproved = :isApproved AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByApproverLogApprovalStatus(String mUserName, String filterContent, int workType, int logType, boolean isApproved, int status);

    /**
     * Like findByApproverLogApprovalStatus without the isApproved condition.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :mUserName AND log_type = :logType AND status = :status AND (files_gson like :filterContent OR content like :filterContent) ORDER BY id DESC")
    List<WorkNews> findByApproverLogStatusFiles(String mUserName, String filterContent, int workType, int logType, int status);

    /**
     * Approver paging: ten rows strictly older than publishTime whose approvers_gson matches the
     * publisher pattern.
     */
    @Query("SELECT * FROM work WHERE type = :workType AND approvers_gson like :publisher AND publishTime < :publishTime ORDER by publishTime DESC limit 10")
    List<WorkNews> findOlderByApprover(String publisher, int workType, long publishTime);


    /**
     * REPLACE overwrites a stored row that shares a key with a fetched one, so saving the same
     * work item again updates it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNews(WorkNews... workNews);

}
