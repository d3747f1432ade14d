/*
 * Defines the local SQLite schema as string constants. Each nested class holds one table's name,
 * its column names and a CREATE TABLE IF NOT EXISTS statement built from those same constants, so
 * any SQL elsewhere that uses a constant names exactly the column the schema created. The outer
 * arrays collect the create statements, plus the two trigger statements of the group message
 * status class, into one ordered list, and the table names into another. Every value is a
 * compile-time constant expression, so there is no runtime state and no class initialization order
 * to respect; only the order of entries in createTableSqls matters.
 */
package com.melmetec.tchat.database;

/**
 * Has no instance state or methods; callers read its static arrays and the constants of its nested
 * classes directly.
 */
public class TableSchema {
	/**
	 * Every entry is one SQL statement, not one per table, so this array is longer than tableNames
	 * and also holds the trigger statements. Every statement uses IF [NOT] EXISTS and can run
	 * again on an existing database without effect. The trigger
	 * statement names table_messages and table_group_msgstatus, and both of their CREATE
	 * statements come earlier in this array.
	 */
	public static final String[] createTableSqls = { // 创建表的sql语句
		MessageDndTable.createTableSql,
		CompanyTable.createTableSql,
		CompanyUnreadTable.createTableSql, 
		OrgsTable.createTableSql, 
		PostInfoTable.createTableSql,
		VersionsTable.createTableSql,
		ConversationsTable.createTableSql,
		MessagesTable.createTableSql,
		ContactsTable.createTableSql, 
		AccessorysTable.createTableSql,
		MstpAndUaidTable.createTableSql,
		AttentionOrgsTable.createTableSql,
		GroupsTable.createTableSql,
		GroupDetailTable.createTableSql,
		GroupMembersTable.createTableSql,
		NewsTable.createTableSql,
		GroupShowNicknameTable.createTableSql,
		AnnRangeTable.createTableSql,
		AnnInfoTable.createTableSql,
		RedEnvelopeTable.createTableSql,
		CollectTable.createTableSql,
		MgrTable.createTableSql,
		GroupMsgStatusTable.createTableSql,
		GroupMsgStatusTable.createTriggerSql,
		GroupMsgStatusTable.dropTriggerSql,
		MettingAddressTable.createTableSql,
		MstpmsgTempTable.createTableSql,
		UnreadMeetingTable.createTableSql,
		UnreadMeetingMsgTable.createTableSql,
		UndecodeMsgTable.createTableSql,
		AccessKeyTable.createTableSql,
		MeetingsTable.createTableSql,
		MeetingsFeedbackTable.createTableSql,
		SpeechMeetingsTable.createTableSql,
		MeetingNoticationTable.createTableSql,
		NewFriendTable.createTableSql,
		LocalCommBookTable.createTableSql,
		YkServiceTable.createTableSql,
		ZxSectionTable.createTableSql
	};
	/**
	 * A single DROP TABLE IF EXISTS for table_collect, kept out of createTableSqls so running that
	 * array never removes it. Running this and then CollectTable.createTableSql leaves an empty
	 * table_collect built from the current column list, whereas the create statement alone leaves
	 * an existing table exactly as it was. If the table is already absent, IF EXISTS makes this a
	 * no-op instead of an error. The leading space in the string has no effect on SQLite.
	 */
	public static final String dropCollectTableSql = " DROP TABLE IF EXISTS " + CollectTable.tableName;
	/**
	 * Each entry names one table and none names a trigger, and the order is unrelated to
	 * createTableSqls. This list is maintained by hand separately from the create list, so a new
	 * nested table class has to be added to each array on its own.
	 */
	public static final String[] tableNames = { // 表名称列表
		MessagesTable.tableName,
		MessageDndTable.tableName,
		CompanyTable.tableName,
		CompanyUnreadTable.tableName,
		OrgsTable.tableName, 
		PostInfoTable.tableName,
		VersionsTable.tableName,
		ConversationsTable.tableName,
		ContactsTable.tableName, 
		AccessorysTable.tableName,
		MstpAndUaidTable.tableName,
		AttentionOrgsTable.tableName,
		GroupsTable.tableName,
		GroupDetailTable.tableName,
		GroupMembersTable.tableName,
		GroupShowNicknameTable.tableName,
		AnnRangeTable.tableName,
		AnnInfoTable.tableName,
		RedEnvelopeTable.tableName,
		CollectTable.tableName,
		MgrTable.tableName,
		GroupMsgStatusTable.tableName,
		MeetingsTable.tableName,
		MettingAddressTable.tableName,
		MstpmsgTempTable.tableName,
		SpeechMeetingsTable.tableName,
		UnreadMeetingTable.tableName,
		UnreadMeetingMsgTable.tableName,
		UndecodeMsgTable.tableName,
		MeetingNoticationTable.tableName,
		NewFriendTable.tableName,
		LocalCommBookTable.tableName,
		NewsTable.tableName,
		YkServiceTable.tableName,
		ZxSectionTable.tableName
	};
	/**
	 * Empty array, so a loop over it runs zero times; entries would be table name strings, like
	 * those in tableNames.
	 */
	public static final String[] noTableNames = {
			
	};
	/**
	 * One row per stored message, identified by the autoincrement rowId rather than by msgId:
	 * msgId has no uniqueness constraint, so two rows may carry the same msgId. Deleting any row
	 * here fires the trigger defined in GroupMsgStatusTable, which first deletes the status row
	 * with the same msgId.
	 */
	public static class MessagesTable {
		public static final String tableName = "table_messages";
		/**
		 * Declared INTEGER PRIMARY KEY AUTOINCREMENT below, so in SQLite it aliases the rowid and
		 * values are never reused. An insert that omits it gets the next value: rows 1, 2 and 3,
		 * with 3 deleted, make the next insert 4, not 3.
		 */
		public static final String rowId = "rowId";
		/**
		 * A plain TEXT column with no index or key. It is the value the delete trigger matches
		 * against table_group_msgstatus. The trigger writes old.msgId using GroupMsgStatusTable's
		 * constant, so it reads this column only while both constants hold the same text. If two
		 * message rows share one msgId, deleting either one removes their shared status row.
		 */
		public static final String msgId = "msgId";
		/**
		 * Like every NOT NULL DEFAULT(0) column in this table, an insert that omits the column
		 * stores 0, but an insert that supplies an explicit null fails the NOT NULL constraint
		 * instead of falling back to 0.
		 */
		public static final String msgStatus = "msgStatus";
		public static final String msgType = "msgType";
		public static final String msgContent = "msgContent";
		public static final String senderId = "senderId"; 
		public static final String senderName = "senderName";
		/**
		 * Stored as TEXT, so ORDER BY on it compares strings character by character. Times sort in
		 * time order only if every value has the same width and layout; for example '9' sorts
		 * after '10'.
		 */
		public static final String msgTime = "msgTime";
		public static final String receiverId = "receiverId"; //用于存放接收者id或者组id
		public static final String receiverName = "receiverName";
		public static final String msgCategory = "msgCategory";
        public static final String encryptMethod = "encryptMethod";
        public static final String msgEncryptContent = "msgEncryptContent";
        public static final String companyId = "companyId";
        public static final String companyName = "companyName";	
        /**
         * A single TEXT value per message, so any list of receivers has to be encoded into one
         * string, which the schema does not parse or check.
         */
        public static final String validReceivers = "validReceivers";
        public static final String isFired = "is_fired"; //是否启用了阅后即焚，1是，0否
        public static final String fireReadTime = "fire_read_time"; //焚烧的时间
        public static final String isForwardMsg = "is_forward_msg"; //是否是转发消息，1是 0否
        public static final String authorId = "author_id"; //原始发送者id
        public static final String authorName = "author_name"; //原始发送者名称
        public static final String forwardTime = "forward_time"; // 转发时间
        public static final String isReply = "isReply";
        public static final String isReplyed = "isReplyed";
        public static final String readers = "readers"; //阅读群消息的已读uaid字符串
        public static final String isAudioPlayed = "is_audio_played"; // 是否播放过音频 1是 0否
        public static final String isSend = "isSend"; //是否是发送的
        public static final String fileUrl = "fileUrl";   //文件地址
        public static final String isImgDel = "isImgDel";   //图片是否删除(数据格式:0否，1是)
        public static final String isFiredAck = "isFiredAck";   //是否焚烧确认(数据格式:0否，1是)
        public static final String messageAtType = "messageAtType"; //消息非0的值将会成为@
        /**
         * Every table in this class declares ext0, ext1 and ext2 as nullable TEXT columns that the
         * schema gives no meaning. Whatever a caller stores there is kept as given.
         */
        public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";		
        /**
         * Because of IF NOT EXISTS, a database that already has this table keeps its old column
         * set. A column added to this string later is not added to existing databases by this
         * statement, so such a change also needs its own ALTER TABLE or a drop and recreate. The
         * same holds for every createTableSql in this class.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + rowId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		    + msgId +" TEXT,"
		    + msgTime +" TEXT,"
		    + msgStatus +" INTEGER NOT NULL DEFAULT(0),"
		    + msgType +" INTEGER NOT NULL DEFAULT(0),"
		    + msgContent +" TEXT,"		
		    + msgEncryptContent + " TEXT,"  
		    + senderId +" INTEGER,"		    
		    + receiverId +" INTEGER,"		
		    + senderName +" TEXT,"	
		    + receiverName +" TEXT,"	
		    + msgCategory +" INTEGER NOT NULL DEFAULT(0),"
		    + encryptMethod +" INTEGER NOT NULL DEFAULT(0),"
		    + companyId +" INTEGER,"
		    + companyName +" TEXT,"
		    + validReceivers +" TEXT,"
		    + isFired +" INTEGER NOT NULL DEFAULT(0),"
		    + fireReadTime +" INTEGER,"
		    + isForwardMsg +" INTEGER NOT NULL DEFAULT(0),"
			+ authorId +" INTEGER,"
		    + authorName +" TEXT,"
			+ forwardTime +" TEXT,"
		    + isReply +" INTEGER NOT NULL DEFAULT(0),"
		    + isReplyed +" INTEGER NOT NULL DEFAULT(0),"
		    + readers +" TEXT,"
		    + isAudioPlayed +" INTEGER NOT NULL DEFAULT(0),"
		    + isSend +" INTEGER NOT NULL DEFAULT(0),"
		    + fileUrl +" TEXT,"
		    + isImgDel +" INTEGER NOT NULL DEFAULT(0),"
		    + isFiredAck +" INTEGER NOT NULL DEFAULT(0),"
		    + messageAtType +" INTEGER NOT NULL DEFAULT(0),"
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT"
			+ ")";
	}
	
	
	

	/**
	 * Do-not-disturb state per conversation. conversId is the single-column INTEGER PRIMARY KEY,
	 * so it aliases the rowid, and a second row with the same conversId violates the key even when
	 * companyId differs. An insert with a null conversId gets an automatically assigned rowid
	 * value.
	 */
	public static class MessageDndTable {
		public static final String tableName = "table_message_dnd";
		public static final String conversId = "conversId";
		/**
		 * Declared TEXT here although most other tables declare companyId INTEGER. A comparison
		 * against an INTEGER companyId column in another table goes through SQLite's affinity
		 * conversion rather than a plain integer match.
		 */
		public static final String companyId = "companyId";
		/**
		 * Nullable, default 0 when omitted; unlike the NOT NULL flags of table_messages, an
		 * explicit null is stored as null.
		 */
		public static final String dndStatus = "dndStatus";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";		
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + conversId + " INTEGER PRIMARY KEY,"
		    + companyId + " TEXT, "
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT,"	
		    + dndStatus +" INTEGER DEFAULT(0)"
			+ ")";
	}
	
	
	
	
	
	
	/**
	 * One row per conversation list entry, keyed by the composite (conversId, msgCategory,
	 * companyId). The same conversId can therefore appear once per category and per company.
	 * conversId is TEXT here, while table_message_dnd keys an INTEGER conversId, so joins between
	 * the two rely on affinity conversion.
	 */
	public static class ConversationsTable {
		public static final String tableName = "table_conversations";
		public static final String conversId = "conversId";
		public static final String converesName = "converesName";
		public static final String msgCategory = "msgCategory";
		/**
		 * The last-message columns (id, sender, sender name, content, content type and time) are
		 * copies of one message's fields kept in the conversation row. No foreign key or trigger
		 * ties them to table_messages, so they change only when code writes them, and deleting
		 * that message leaves them as they were.
		 */
		public static final String lastMsgId = "lastMsgId";
		public static final String lastSender = "lastSender";
		public static final String lastSenderName = "lastSenderName";
		public static final String lastContent = "lastContent";
		public static final String lastContentType = "lastContentType";	
		public static final String lastMsgTime = "lastMsgTime";
		/**
		 * TEXT, so, as with msgTime, ordering conversations by it is string ordering and needs
		 * values of equal width to match time order.
		 */
		public static final String topTime = "topTime";
        public static final String encryptMethod = "encryptMethod";
        /**
         * Kept together with encryptMethod, mirroring the msgEncryptContent and encryptMethod pair
         * in table_messages, but declared without a NOT NULL default here.
         */
        public static final String encryptContent = "encryptContent";
        public static final String companyId = "companyId";
        //草稿消息内容
        public static final String draftContent = "draft_content";
        //会话加密信息(明文或者密文)
        public static final String encryptType = "encrypt_type";
        //消息过滤模块，免打扰消息 0表示正常  
        public static final String messageDnd = "messageDnd";
        //消息@类型
        public static final String messageAtType = "messageAtType";
        //存放validreceivers
        public static final String validReceivers = "validReceivers";
        //存放是否启用阅后即焚
        public static final String isFired = "isFired";
        //存放会话的消息状态，消息草稿标识
        public static final String msgStatus = "msgStatus";
        //保存@信息，1@我，2@所有人  有多个值时以xx-xx-xx方式拼接
        public static final String atType = "atType";
        //保存@信息 格式为：atId,nickname$  号码在前名字在后中间以,号隔开,多人以$号拼接
        public static final String atValue = "atValue";
        //保存MsgId，当@发生跳转的时候使用
        public static final String atMsgId = "atMsgId";
        //保存是否需要显示@
        public static final String atISShow = "atISShow";
        public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";		
        /**
         * The defaults differ from table_messages: messageAtType defaults to -1 here but 0 there,
         * so a conversation row inserted without it reads -1 while a message row reads 0. None of
         * the three key columns is NOT NULL, and SQLite accepts null in such primary key columns
         * and treats nulls as distinct. Two rows with a null companyId and equal conversId and
         * msgCategory therefore do not conflict.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + conversId +" TEXT,"
		    + converesName +" TEXT,"
		    + msgCategory +" INTEGER DEFAULT(0),"	
		    + lastMsgId +" TEXT,"	
		    + lastSender +" INTEGER,"
		    + lastSenderName +" TEXT,"
		    + lastContent +" TEXT,"
		    + lastContentType +" INTEGER,"
		    + lastMsgTime +" TEXT,"
		    + topTime +" TEXT,"
		    + companyId +" INTEGER,"
		    + draftContent +" TEXT,"
		    + encryptType +" INTEGER DEFAULT(0),"
	        + encryptMethod +" INTEGER,"
	        + encryptContent + " TEXT,"
	        + messageDnd +" INTEGER DEFAULT(0),"
	        + messageAtType +" INTEGER DEFAULT(-1),"
		    + validReceivers +" TEXT,"
		    + isFired +" INTEGER DEFAULT(0),"
		    + msgStatus +" INTEGER NOT NULL DEFAULT(0),"
		    + atType +" INTEGER NOT NULL DEFAULT(0),"
		    + atValue +" TEXT,"
		    + atMsgId +" TEXT,"
		    + atISShow +" INTEGER NOT NULL DEFAULT(0),"
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT,"			    		
		    + "PRIMARY KEY(" +conversId +"," + msgCategory+ "," + companyId+")"		 
			+ ")";
	}
	
	/**
	 * One row per company. companyId is the INTEGER PRIMARY KEY and so the rowid alias, which
	 * means an insert for an existing companyId violates the key unless the statement replaces the
	 * row.
	 */
	public static class CompanyTable {
		public static final String tableName = "table_company";
		public static final String companyId = "companyId";
		public static final String companyName = "companyName";
		public static final String isActive = "isActive";
		/**
		 * The column text differs from the constant name, so SQL has to use this constant rather
		 * than a spelling derived from the field name.
		 */
		public static final String creatorUserUaid = "icreater_user_uaid";
		public static final String companyEmployeeNum = "company_employee_num";
		public static final String createrUserName = "creater_user_name";
		public static final String isFullAddress = "is_full_address";
		public static final String isCompanyMgr = "is_company_mgr"; //0 or 1
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";		
        /**
         * The numeric flags and counts default to 0 when omitted, and companyName is the only
         * nullable text field besides the ext columns.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + companyId + " INTEGER PRIMARY KEY,"
		    + isActive +" INTEGER DEFAULT(0),"
		    + creatorUserUaid +" INTEGER DEFAULT(0),"
		    + companyEmployeeNum +" INTEGER DEFAULT(0),"
		    + createrUserName +" TEXT,"
		    + isFullAddress +" INTEGER DEFAULT(0),"
		    + isCompanyMgr +" INTEGER DEFAULT(0),"
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT,"		
		    + companyName +" TEXT"
			+ ")";
	}
	
	/**
	 * Holds a single has_unread_msg flag per company, default 0, keyed by the same INTEGER
	 * companyId as table_company, so the two tables join one-to-one on it.
	 */
	public static class CompanyUnreadTable {
		public static final String tableName = "table_company_unread";
		public static final String companyId = "companyId";
		public static final String hasUnreadMsg = "has_unread_msg";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";		
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + companyId + " INTEGER PRIMARY KEY,"
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT,"	
		    + hasUnreadMsg +" INTEGER DEFAULT(0)"
			+ ")";
	}
	
	/**
	 * Organization nodes keyed by (orgId, companyId), so an orgId only needs to be unique within
	 * one company: orgId 3 may exist in both company 1 and company 2 as separate rows. Each row
	 * stores its parentId and a childerns text value, and the schema does not check that the two
	 * agree.
	 */
	public static class OrgsTable {
		public static final String tableName = "table_orgs";
		public static final String orgId = "orgId";
		public static final String orgName = "orgName";
		public static final String companyId = "companyId";
		public static final String parentId = "parentId";
		/**
		 * TEXT, so any list of children is one string per row; the schema fixes no separator and
		 * does not check the ids against orgId.
		 */
		public static final String childerns = "childerns";
	
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + orgId + " INTEGER,"
		       + orgName +" TEXT,"		    
		       + companyId +" INTEGER,"
		       + parentId +" INTEGER,"		
		       + childerns +" TEXT,"		
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"	    
		       + "PRIMARY KEY(" + orgId +"," + companyId + ")"
		       + ")";
		
	}
	
	/**
	 * Per-company names keyed by (companyId, postId). table_contacts stores both a postId and its
	 * own post_name text, so renaming a row here does not change names already copied there.
	 */
	public static class PostInfoTable {
		public static final String tableName = "table_post_info";
		public static final String companyId = "companyId";
		public static final String postId = "postId";
		public static final String postName = "postName";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId +" INTEGER,"			     
		       + postId +" INTEGER,"		
		       + postName +" TEXT,"
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"			
		       + "PRIMARY KEY(" +companyId +"," + postId +")"
		       + ")";
	}
	
	public static class ContactsTable {
		public static final String tableName = "table_contacts";
		public static final String companyId = "companyId";
		public static final String uaid = "uaid";
		public static final String phoneNum = "phone_num";
		public static final String phone = "phone";
		public static final String userName = "user_name";
		public static final String orgId = "orgId";	
		public static final String groupLevel = "group_level";
		public static final String iconId = "iconId";
		public static final String rankSeq = "rankSeq";
		public static final String isActive = "isActive";
		public static final String postId = "postId";
		public static final String postName = "post_name";
		public static final String sex = "sex";
		public static final String birthday = "birthday";
		public static final String workTel = "work_tel";
		public static final String workEmail = "work_email";
		public static final String workNo = "work_no";
		public static final String customInfo = "custom_info";
		public static final String isFriend = "is_friend";
		public static final String wbStatus = "wb_status";
		public static final String pinyin = "pinyin";
		public static final String pysx = "pysx";
		public static final String userType = "userType";      // 0: 员工，1：公共号
		public static final String headImg = "headImg";
		public static final String mstpId = "mstp_id";
		public static final String kxId = "kx_id";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";		
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId +" INTEGER,"
		       + uaid +" INTEGER,"		
		       + phoneNum +" TEXT,"
		       + userName +" TEXT,"		
		       + orgId +" INTEGER,"
		       + groupLevel +" INTEGER,"
		       + iconId +" INTEGER,"
		       + rankSeq +" INTEGER,"		
		       + isActive +" INTEGER,"
		       + postId +" INTEGER,"
		       + postName +" TEXT,"
		       + sex +" INTEGER DEFAULT -1,"
		       + birthday +" INTEGER,"
		       + workTel +" TEXT,"
		       + workEmail +" TEXT,"
		       + workNo +" TEXT,"
		       + customInfo +" TEXT,"
		       + isFriend +" INTEGER,"
		       + wbStatus +" INTEGER,"
		       + pinyin +" TEXT,"
		       + pysx +" TEXT,"
		       + kxId +" TEXT,"
		       + userType +" INTEGER,"
		       + phone +" TEXT,"
		       + mstpId +" TEXT,"
		       + headImg +" TEXT,"
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"	    
		       + "PRIMARY KEY(" +companyId +"," + orgId +"," +uaid +")"
		       + ")";
	}
	
	public static class AccessorysTable {
		public static final String tableName = "table_accessorys";
		public static final String resUrl = "resUrl";
		public static final String resName = "resName";
		public static final String resPath = "resPath";
		public static final String resType = "resType";
		public static final String isThumbnail = "isThumbnail";
		public static final String companyId = "companyId";		
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";			
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + resUrl +" TEXT,"
		    + resName +" TEXT,"		
		    + resPath +" TEXT,"
		    + resType +" INTEGER DEFAULT(0),"
		    + isThumbnail +" INTEGER DEFAULT(0),"
		    + companyId +" INTEGER,"				
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT," 
		    + "PRIMARY KEY(" +companyId +"," + resUrl +"," + isThumbnail +")"
			+ ")";
	}
	
	
	/**
	 * Stores one version number per company and type. The primary key (companyId, type) allows
	 * exactly one row per pair, so with the three type constants below a company has at most three
	 * rows, assuming only those values are used. For example, companyId 5 with typeOne holds that
	 * company's type-1 version; a new version for the same pair must update that row, because a
	 * second plain insert violates the key.
	 */
	public static class VersionsTable {
		public static final String tableName = "table_versions";
		public static final int typeZero = 0; //公司通讯录版本号
		public static final int typeOne = 1; //公司组织结构版本号
		public static final int typeTwo = 2; //公司职业信息版本号
		public static final String companyId = "companyId";
		public static final String type = "type";
		public static final String version = "version";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        /**
         * version is a nullable INTEGER with no default, so a row inserted without it reads null
         * rather than 0.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId +" INTEGER,"
		       + type +" INTEGER,"
		       + version +" INTEGER,"				       				
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"			
		       + "PRIMARY KEY(" +companyId +"," + type +")"
		       + ")";
	}
	
	/**
	 * Maps each uaid to one mstpId. uaid is the INTEGER PRIMARY KEY, so a second mapping for the
	 * same uaid violates the key, while nothing stops two uaids from holding the same mstpId text.
	 */
	public static class MstpAndUaidTable {
		public static final String tableName = "table_mstpAndUaid";
		public static final String mstpId = "mstpId";
		public static final String uaid = "uaid";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + uaid +" INTEGER PRIMARY KEY,"
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "	
		       + mstpId +" TEXT"
		       + ")";
	}
	
	/**
	 * One row per company (companyId INTEGER PRIMARY KEY), with orgIds stored as one TEXT value.
	 * Any list of organization ids has to be encoded into that single string, and the schema does
	 * not check the ids against table_orgs.
	 */
	public static final class AttentionOrgsTable {
		public static final String tableName = "table_attention_orgs";
		public static final String orgIds ="orgIds";
		public static final String companyId ="companyId";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER PRIMARY KEY,"
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"	
		       + orgIds +" TEXT"
		       + ")";
	}
	
	// 讨论组相关
	public static class GroupsTable {
		/**
		 * Groups are keyed by (companyId, gId), but table_group_detail and table_group_members key
		 * on gId alone. Those two tables therefore hold one detail row and one member set per gId,
		 * whatever the company.
		 */
		public static final String tableName = "table_groups";
		public static final String companyId = "companyId";
		public static final String gId = "gId";
		public static final String gType = "gType";
		public static final String mstpGId = "mstpGId";
		public static final String gName = "gName";
		public static final String gMsgType = "gMsgType";
		/**
		 * A stored INTEGER count, not derived from table_group_members; it changes only when code
		 * writes it, so it can differ from the number of member rows.
		 */
		public static final String gUserNum = "gUserNum";
		public static final String extInfo = "extInfo";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + gId +" INTEGER,"
		       + gType +" INTEGER,"	
		       + mstpGId +" TEXT,"			       		    
		       + gName +" TEXT,"
		       + extInfo +" TEXT,"
		       + gMsgType +" INTEGER,"
		       + gUserNum +" INTEGER,"					
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"			
		       + "PRIMARY KEY(" +companyId +"," + gId +")"
		       + ")";
	}
	
	/**
	 * gId is the single INTEGER PRIMARY KEY, so it aliases the rowid and each group id has at most
	 * one detail row. gCrtCpyId is plain data here and not part of the key.
	 */
	public static class GroupDetailTable {
		public static final String tableName = "table_group_detail";
		public static final String gId = "gId";
		/**
		 * The column text is gCreateUAID. SQLite matches column names case-insensitively, so SQL
		 * spelling it gCreateUaid still reaches this column.
		 */
		public static final String gCreateUaid = "gCreateUAID";
		public static final String gCrtCpyId = "gCrtCpyId";
		/**
		 * INTEGER, so ordering by it is numeric; it is not TEXT like the time columns of the
		 * message tables.
		 */
		public static final String gCrtDate = "gCrtDate";
		public static final String gLevel = "gLevel";
		public static final String gAncment = "gAncment";
		public static final String extInfo = "extInfo";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + gId + " INTEGER PRIMARY KEY,"
		       + gCrtCpyId +" INTEGER,"
		       + gCrtDate +" INTEGER,"	
		       + gCreateUaid +" INTEGER,"			       		    
		       + gLevel +" INTEGER,"
		       + gAncment +" TEXT,"
		       + extInfo +" TEXT,"				
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT"
		       + ")";
	}
	
	/**
	 * Group membership, one row per (gId, uaid), so inserting the same user into the same group
	 * twice violates the key. Because company is not part of the key, groups with equal gId in
	 * different companies would share one member set.
	 */
	public static class GroupMembersTable {
		public static final String tableName = "table_group_members";
		public static final String gId = "gId";
		public static final String uaid = "uaid";
		public static final String gUName = "gUName";
		public static final String isGMgr = "isGMgr";
		/**
		 * Nullable INTEGER with no default, unlike the defaulted flags of the message tables, so
		 * an omitted value reads null.
		 */
		public static final String isSilc = "isSilc";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        /**
         * TEXT, so a number-like value keeps leading zeros and any symbols exactly as written.
         */
        public static final String voipNumber ="voipNumber";
		public static final String mstpId = "mstpId";//auxiliary field
		public static final String userType = "userType";//auxiliary field
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + gId + " INTEGER,"
		       + uaid +" INTEGER,"
		       + gUName +" TEXT,"			       		    
		       + isGMgr +" INTEGER,"
		       + isSilc +" INTEGER, "	
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "
		       + voipNumber +" TEXT, "
		       + mstpId +" TEXT, "
		       + userType +" INTEGER, "
		       + "PRIMARY KEY(" +gId +"," + uaid +")"			
		       + ")";
	}
	
	/**
	 * One isShow flag per (groupId, companyId). The column is named groupId here rather than gId
	 * as in the other group tables, so joins have to map the two names explicitly.
	 */
	public static final class GroupShowNicknameTable {
		public static final String tableName = "table_group_show_nickname";
		public static final String companyId = "companyId";
		public static final String groupId = "groupId";
		public static final String isShow = "isShow";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + groupId + " INTEGER,"
		       + companyId +" INTEGER,"
		       + isShow +" INTEGER, "	
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "			       		    		
		       + "PRIMARY KEY(" +groupId +"," + companyId +")"
		       + ")";
	}
	
	/**
	 * Ranges keyed by (companyId, annRId); orgIdList stores the organization ids as one TEXT value
	 * whose format the schema does not fix or check against table_orgs.
	 */
	public static final class AnnRangeTable {
		public static final String tableName = "table_ann_range";
		public static final String companyId = "companyId";
		public static final String annRId = "annRId";
		public static final String annRName = "annRName";
		public static final String annRAprlrId = "annRAprlrId";
		public static final String orgIdList = "orgIdList";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2"; 
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + annRId +" INTEGER,"
		       + annRName +" TEXT,"			       		    
		       + annRAprlrId +" INTEGER,"
		       + orgIdList +" TEXT,"					
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "			
		       + "PRIMARY KEY(" +companyId +"," + annRId +")"
		       + ")";
	}
	
	/**
	 * Entries keyed by (companyId, annId), so annId only needs to be unique within a company. time
	 * is INTEGER, so ordering by it is numeric; readstatus is 0 whenever an insert omits it.
	 */
	public static final class AnnInfoTable {
		public static final String tableName = "table_annInfo";
		public static final String companyId = "companyId";
		public static final String annId = "annId";
		public static final String annUAId = "annUAId";
		public static final String title = "title";
		/**
		 * Meant to hold cTypeZero or cTypeOne below; there is no CHECK constraint, so any other
		 * integer is stored as given.
		 */
		public static final String cType = "cType";
		public static final int cTypeZero = 0; // 公司公告
		public static final int cTypeOne = 1; // 组织公告
		public static final String content = "content";
		public static final String time = "time";
		public static final String readstatus = "readstatus";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2"; 
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + annId +" INTEGER,"
		       + annUAId +" INTEGER,"			       		    
		       + cType +" INTEGER,"
		       + title +" TEXT,"	
		       + content +" TEXT,"	
		       + time +" INTEGER,"
		       + readstatus +" INTEGER DEFAULT 0,"	
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "			
		       + "PRIMARY KEY(" +companyId +"," + annId +")"
		       + ")";
	}
	
	/**
	 * Keyed by redId alone, so companyId is plain data and one redId cannot appear under two
	 * companies. The INT type name gives the same INTEGER affinity as INTEGER in SQLite.
	 */
	public static final class RedEnvelopeTable {
		public static final String tableName = "table_red_Envelope";
		public static final String redId = "redId";
		public static final String sendId = "sendId";
		public static final String revId = "revId";
		public static final String companyId = "companyId";
		public static final String rangType = "rangType";
		public static final String rangInfo = "rangInfo";
		public static final String rpType = "rpType";
		public static final String totalAmount = "totalAmount";
		public static final String totalAcount = "totalAcount";
		public static final String mark = "mark";
		public static final String myAmount = "myAmount";
		public static final String time = "time";
		public static final String grabTime = "grabTime";
		public static final String leftAmount = "leftAmount";
		public static final String leftAcount = "leftAcount";
		public static final String grabList = "grabList";
		public static final String title = "title";
		/**
		 * The column text is lower-case msgid; since SQLite column names are case-insensitive, SQL
		 * written with msgId also reaches it.
		 */
		public static final String msgId = "msgid";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        /**
         * Under INTEGER affinity, a REAL amount with no fractional part is stored as an integer,
         * so 12.0 becomes 12, while 12.5 is kept as REAL. Whole-number amounts therefore
         * round-trip exactly and fractional ones come back as floating point.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + redId + " INTEGER,"
		       + sendId +" INTEGER,"
		       + revId +" INTEGER,"			       		    
		       + companyId +" INTEGER,"
		       + rangType +" INTEGER,"	
		       + rangInfo +" TEXT,"	
		       + rpType +" INT,"
		       + totalAmount +" INT,"
		       + totalAcount +" INT,"
		       + mark +" TEXT,"
		       + myAmount +" INT,"
		       + time +" INT,"	
		       + grabTime +" INT,"
		       + leftAmount +" INT,"
		       + leftAcount +" INT,"
		       + grabList +" TEXT,"		
		       + title +" TEXT,"
		       + msgId +" TEXT,"
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "	
		       + "PRIMARY KEY(" +redId +")"
		       + ")";
	}
	
	/**
	 * Keyed by fileID alone, so each file id has one row regardless of companyId, and saving a
	 * file id already present violates the key unless the insert replaces the row.
	 */
	public static class CollectTable {
		public static final String tableName = "table_collect";
		public static final String companyId = "companyId";
		public static final String res = "res";
		public static final String isCollected = "isCollected";
		public static final String size = "size";
		/**
		 * Declared INTEGER in the statement below. Under SQLite affinity, a URL string that does
		 * not look like a number is still stored as TEXT and read back unchanged, while a
		 * numeric-looking string such as '123' is stored and returned as the integer 123.
		 */
		public static final String url = "url";
		public static final String urlAuth = "urlAuth";
		public static final String fForm = "fForm";
		public static final String fName = "fName";
		public static final String fileID = "fileID";
		public static final String author = "author";
		public static final String authorName = "authorName";
		public static final String resType = "resType";
		public static final String status = "status";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + fileID +" INTEGER,"
		       + res +" INTEGER,"	
		       + isCollected +" INTEGER,"			       		    
		       + size +" INTEGER,"
		       + url +" INTEGER,"
		       + urlAuth +" TEXT,"		
		       + fForm +" TEXT,"
		       + fName +" TEXT,"	
		       + author +" TEXT,"
		       + authorName +" TEXT,"
		       + resType +" INTEGER,"	
		       + status +" INTEGER,"
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "	
		       + "PRIMARY KEY(" +fileID +")"
		       + ")";
	}
	
	/**
	 * Records (uaid, companyId, orgid) triples with all three columns in the primary key, so the
	 * same user can appear once per organization of a company. The column is spelled orgid here
	 * and orgId in other tables, which SQLite treats as the same identifier in SQL.
	 */
	public static class MgrTable {
		public static final String tableName = "table_mgr";		
		public static final String companyId = "companyId";
		public static final String uaid = "uaid";
		public static final String orgid = "orgid";
		public static final String ext0 ="ext0";
		public static final String ext1 ="ext1";
		public static final String ext2 ="ext2";
		public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + uaid + " INTEGER,"
		       + companyId +" INTEGER,"
		       + orgid +" INTEGER,"			       		    
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"			
		       + "PRIMARY KEY(" +uaid +","+companyId +","+orgid +")"
		       + ")";
	}
	
	/**
	 * One status row per message id (msgId TEXT PRIMARY KEY) with read and unread uaid strings
	 * plus separate counts. The counts are their own INTEGER columns, not computed from the
	 * strings, so code that changes a uaid string must also write the matching count. Deleting a
	 * row here never touches table_messages.
	 */
	public static final class GroupMsgStatusTable {
		public static final String tableName = "table_group_msgstatus";
		
		
		public static final String msgId = "msgId";
		public static final String groupId = "groupId";
		public static final String unreadUaids = "unread_uaids";
		public static final String hasreadUaids = "hasread_uaids";
		public static final String unreadCount = "unread_count";
		public static final String hasreadCount = "hasread_count";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        /**
         * The trigger statement after this runs before each delete on table_messages and deletes
         * the row here whose msgId equals the deleted message's msgId. For example, deleting
         * message 'm1' also removes status row 'm1', and if no such status row exists the inner
         * delete affects nothing. The trigger is created only if absent, so a body changed later
         * does not reach databases that already have it.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + msgId + " TEXT  PRIMARY KEY,"
		       + groupId + " INTEGER,"
		       + unreadUaids +" TEXT,"
		       + hasreadUaids +" TEXT,"			       		    
		       + unreadCount +" INTEGER,"
		       + hasreadCount +" INTEGER,"
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT"			
		       + ")";
        // 删除消息时同步删除其群消息状态
        public static final String createTriggerSql = "CREATE TRIGGER IF NOT EXISTS GroupMsgStatustrigger1 " +
        		"before delete on " +
        		MessagesTable.tableName +
        		" begin " +
        		"delete from " +
        		GroupMsgStatusTable.tableName +
        		" where " +
        		msgId + " = old." + msgId +
        		";" 
        		+ " end;";
        
        /**
         * Drops a trigger named GroupMsgStatustrigger2; no statement in this class creates a
         * trigger by that name. IF EXISTS makes it succeed when none exists, so running
         * createTableSqls again changes nothing, and GroupMsgStatustrigger1 is left in place.
         */
        public static final String dropTriggerSql = "DROP TRIGGER IF EXISTS GroupMsgStatustrigger2;";
	}
	
	/**
	 * Keyed by (mId, meetingDay), so a meeting stored for several days has one row per day, and
	 * companyId is not part of the key. An mId is therefore unique per day across all companies.
	 */
	public static class MeetingsTable {
		public static final String tableName = "table_meetings";
		public static final String companyId = "companyId";
		public static final String mId = "mId";
		public static final String meetingDay = "meeting_day";
		public static final String startTime = "start_time";
		public static final String duration = "duration";
		public static final String site = "site";
		public static final String status = "status";
		public static final String convenerId = "convenerId";
		public static final String convenerName = "convenerName";
		public static final String inviteStatus = "inviteStatus";
		public static final String repeat = "repeat";
		public static final String repeatCount = "repeatCount";
		public static final String issue = "issue";
		public static final String summary = "summary";
		public static final String membersStatus = "members_status";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
		public static final String ext3 ="ext3"; //int
		public static final String ext4 ="ext4"; //int
		public static final String ext5 ="ext5"; //int
        /**
         * Rows inserted without status, inviteStatus or repeat get 2, 3 and 0 respectively;
         * repeatCount and the ext3 to ext5 integers have no default and read null.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + mId +" INTEGER,"
		       + meetingDay +" INTEGER,"
		       + startTime +" INTEGER,"
		       + duration +" INTEGER,"
		       + site +" TEXT,"
		       + status +" INTEGER DEFAULT(2),"
		       + convenerId +" INTEGER,"
		       + convenerName +" TEXT,"
		       + inviteStatus +" INTEGER DEFAULT(3),"
		       + repeat +" INTEGER DEFAULT(0),"
		       + repeatCount +" INTEGER,"
		       + issue +" TEXT,"
		       + summary +" TEXT,"
		       + membersStatus +" TEXT,"			
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"
		       + ext3 +" INTEGER,"
		       + ext4 +" INTEGER,"
		       + ext5 +" INTEGER,"
		       + "PRIMARY KEY(" +mId +"," +meetingDay +")"
		       + ")";
	}
	
	/**
	 * Has no primary key, so the same address can be stored many times for one company; such rows
	 * are told apart only by SQLite's implicit rowid.
	 */
	public static final class MettingAddressTable {
		public static final String tableName = "table_metting_address";
		public static final String companyId = "companyId";
		
		public static final String address = "address";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "
		       + address +" TEXT"			
		       + ")";
	}
	
	/**
	 * Has no primary key, so several feedback rows for the same (mId, meetingDay, uaid) can
	 * coexist, and a reader choosing one must pick by rowid or by content. Unlike table_meetings,
	 * it stores no companyId.
	 */
	public static class MeetingsFeedbackTable {
		public static final String tableName = "table_meetings_feedback";
		public static final String mId = "mId";
		public static final String meetingDay = "meeting_day";
		public static final String uaid = "uaid";
		public static final String feedback = "feedback";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
		public static final String ext3 ="ext3"; //int
		public static final String ext4 ="ext4"; //int
		public static final String ext5 ="ext5"; //int
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + mId + " INTEGER,"
		       + meetingDay +" INTEGER,"
		       + uaid +" INTEGER,"
		       + feedback +" TEXT,"						
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"
		       + ext3 +" INTEGER,"
		       + ext4 +" INTEGER,"
		       + ext5 +" INTEGER"
		       + ")";
	}
	
	/**
	 * One row per msgId (TEXT PRIMARY KEY); storing the same msgId again violates the key unless
	 * the insert replaces it. timeStampe is INTEGER, so ordering by it is numeric.
	 */
	public static final class MstpmsgTempTable {
		public static final String tableName = "table_mstpmsg_temp";
		
		public static final String msgId = "msgId";
		public static final String timeStampe = "timeStampe";
		public static final String msgContent = "msgContent";
		
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + msgId + " TEXT  PRIMARY KEY,"
		       + timeStampe + " INTEGER,"
		       + msgContent +" TEXT,"				       		   
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT"			
		       + ")";
	}
	
	public static class SpeechMeetingsTable {
		public static final String tableName = "table_speech_meetings";
		public static final String companyId = "companyId";
		public static final String confId = "confId";
		public static final String confTime = "confTime";
		public static final String status = "status";
		public static final String creatorId = "creatorId";
		public static final String creatorName = "creatorName";
		public static final String members = "members";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String ext3 ="ext3"; //long
		public static final String ext4 ="ext4"; //int
		public static final String ext5 ="ext5"; //int
        /**
         * ext3 is declared LONG. That type name contains none of INT, CHAR, CLOB, TEXT, BLOB,
         * REAL, FLOA or DOUB, so SQLite gives it NUMERIC affinity, and whole numbers, including
         * those beyond 32 bits, are still stored as integers. The key is (companyId, confId), with
         * confId, confTime and status all TEXT.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + confId +" TEXT,"
		       + confTime +" TEXT,"
		       + creatorId +" INTEGER,"
		       + creatorName +" TEXT,"
		       + status +" TEXT,"
		       + members +" TEXT,"					
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"
		       + ext3 +" LONG,"
		       + ext4 +" INTEGER,"
		       + ext5 +" INTEGER,"
		       + "PRIMARY KEY(" +companyId +"," +confId +")"
		       + ")";
	}
	
	/**
	 * Has no primary key, so several rows for the same (companyId, confId) can exist. confId is
	 * TEXT here, as in table_speech_meetings, while table_unread_meeting_msg keys an INTEGER
	 * meetingId.
	 */
	public static final class UnreadMeetingTable {
		public static final String tableName = "table_unread_meeting";
		public static final String companyId = "companyId";
		public static final String confId = "confId";
		public static final String flag = "flag";
		public static final String lastMessage = "last_message";
		
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + confId +" TEXT, "
		       + lastMessage +" TEXT, "
		       + flag +" INTEGER,"						
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT"
		       + ")";
	}
	
	/**
	 * One unread value per (companyId, meetingId); writing again for the same pair must update the
	 * row, since a second plain insert violates the key.
	 */
	public static final class UnreadMeetingMsgTable {
		public static final String tableName = "table_unread_meeting_msg";
		public static final String companyId = "companyId";
		public static final String meetingId = "meetingId";
		public static final String unread = "unread";
		
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + companyId + " INTEGER,"
		       + meetingId +" INTEGER,"
		       + unread +" INTEGER,"			
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "
		       + "PRIMARY KEY(" +companyId +","+meetingId +")"
		       + ")";
	}
	
	/**
	 * Same layout as table_mstpmsg_temp plus a state column: one row per msgId, with timeStampe
	 * numeric and state a nullable INTEGER with no default.
	 */
	public static final class UndecodeMsgTable {
		public static final String tableName = "table_undecode_msg";
		
		public static final String msgId = "msgId";
		public static final String timeStampe = "timeStampe";
		public static final String msgContent = "msgContent";
		public static final String state = "state";
		
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + msgId + " TEXT  PRIMARY KEY,"
		       + timeStampe + " INTEGER,"
		       + msgContent +" TEXT,"
		       + state +" INTEGER,"						       		   
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT"			
		       + ")";
	}
	
	/**
	 * keyId is the INTEGER PRIMARY KEY and so aliases the rowid; an insert that omits it is given
	 * the next rowid. accessKey and privateKey are plain TEXT columns.
	 */
	public static final class AccessKeyTable {
		public static final String tableName = "table_accessKey";
		
		public static final String keyId = "keyId";
		public static final String accessKey = "accessKey";
		public static final String privateKey = "privateKey";
		
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + keyId + " INTEGER  PRIMARY KEY,"
		       + accessKey +" TEXT,"
		       + privateKey +" TEXT,"						       		   
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT"			
		       + ")";
	}
	
	/**
	 * One row per msgID (TEXT PRIMARY KEY). It carries ext4 without an ext3, plus four nullable
	 * INTEGER spare columns int0 to int3.
	 */
	public static final class MeetingNoticationTable {
		public static final String tableName = "table_meeting_notication";
		
		/**
		 * The column text is msgID, and cmpId below is cmpID; SQLite matches column names
		 * case-insensitively, so either spelling works in SQL.
		 */
		public static final String msgId = "msgID";
		public static final String meetingId = "meeting_id";
		public static final String meetingType = "meeting_type";
		public static final String uaid = "uaid";
		public static final String feedback = "feedback";
		public static final String timestamp = "timestamp";
		public static final String state = "state";
		public static final String cmpId = "cmpID";
		/**
		 * Declared with the type name START_TIME below. SQLite accepts any type name, and since
		 * this one contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, the column
		 * gets NUMERIC affinity. Text '900' is stored as the integer 900, while 'abc' stays text.
		 */
		public static final String startTime = "startTime";
		public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
		public static final String ext4 ="ext4"; //Text
		public static final String int0 ="int0";
		public static final String int1 ="int1";
		public static final String int2 ="int2";
		public static final String int3 ="int3";
		public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + msgId + " TEXT  PRIMARY KEY,"
		       + meetingId + " INTEGER,"
		       + meetingType + " INTEGER,"
		       + uaid +" INTEGER,"
		       + feedback +" TEXT,"
		       + timestamp +" INTEGER,"
		       + state +" INTEGER,"
		       + cmpId +" INTEGER,"	
		       + startTime +" START_TIME,"	
		       + int0 +" INTEGER,"	
		       + int1 +" INTEGER,"	
		       + int2 +" INTEGER,"	
		       + int3 +" INTEGER,"	
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "
		       + ext4 +" TEXT"
		       + ")";
	}

	/**
	 * Uses the same autoincrement rowId as table_messages, so msgId is not unique here either.
	 * Both msgTime (TEXT) and timeStampe (INTEGER) exist, and both msgType (INTEGER, NOT NULL
	 * default 0) and messageType (TEXT, nullable) exist, so callers must pick the right one of
	 * each pair.
	 */
	public static final class NewFriendTable {
		public static final String tableName = "table_new_friend";
		
		public static final String rowId = "rowId";
		public static final String msgId = "msgId";
		public static final String msgTime = "msgTime";
		public static final String timeStampe = "timeStampe";
		public static final String msgStatus = "msgStatus";
		public static final String msgType = "msgType";
		public static final String msgContent = "msgContent";
		public static final String senderId = "senderId";
		/**
		 * Column texts senderKXID and sendermstpid differ in case from the constants' names;
		 * SQLite matches them case-insensitively.
		 */
		public static final String senderKxId = "senderKXID";
		public static final String senderMstpId = "sendermstpid";
		public static final String senderName = "senderName";
		public static final String senderBigIcon = "senderBigIcon";
		public static final String messageType = "messageType";
		
    	
        public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		    + tableName 
		    + "("
		    + rowId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		    + msgId +" TEXT,"
		    + msgTime +" TEXT,"
		    + msgStatus +" INTEGER NOT NULL DEFAULT(0),"
		    + msgType +" INTEGER NOT NULL DEFAULT(0),"
		    + msgContent +" TEXT,"		
		    + senderId +" INTEGER,"			    
		    + timeStampe +" INTEGER,"	
		    + senderKxId +" TEXT,"
		    + senderMstpId +" TEXT,"
		    + senderBigIcon +" TEXT,"
		    + senderName +" TEXT,"	
		    + messageType +" TEXT,"	
		    + ext0 +" TEXT,"
		    + ext1 +" TEXT,"
		    + ext2 +" TEXT"
			+ ")";
	}
	
	/**
	 * One row per kx_id (TEXT PRIMARY KEY). Since the deleted state is a messageType value on the
	 * row, a deleted entry keeps its kx_id, and adding the same contact again has to update that
	 * row rather than insert a new one.
	 */
	public static final class LocalCommBookTable {
		public static final String tableName = "table_local_comm_book";
		
		public static final String userId = "user_id";
		public static final String name = "name";
		public static final String namePy = "name_py";
		public static final String namePyTop = "name_py_top";
		public static final String remark = "remark";
		public static final String phone = "phone";
		public static final String status = "status";
		public static final String messageType = "messageType";     //0为正常状态，-1为删除状态
		public static final String kxId = "kx_id";
		public static final String mstpId = "mstp_id";
		public static final String headImg = "headImg";
        
        public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String ext4 ="ext4";
        /**
         * The declared types mix: messageType and status are INTEGER, while user_id, phone and
         * mstp_id are TEXT, so a phone or id such as '007' keeps its leading zeros.
         */
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + kxId + " TEXT  PRIMARY KEY,"
		       + messageType +" INTEGER,"
		       + userId +" TEXT,"
		       + name +" TEXT,"
		       + namePy +" TEXT,"
		       + namePyTop +" TEXT,"
		       + remark +" TEXT,"
		       + status +" INTEGER,"
		       + phone +" TEXT,"	
		       + mstpId +" TEXT,"	
		       + headImg +" TEXT,"	
		       + ext0 +" TEXT, "
		       + ext1 +" TEXT, "
		       + ext2 +" TEXT, "
		       + ext4 +" TEXT"			
		       + ")";
	}
	
	//新闻
	public static class NewsTable {
		/**
		 * Has no primary key or unique column, so the same article_id can be stored more than
		 * once. article_time is TEXT, so ordering by it is string ordering.
		 */
		public static final String tableName = "table_news";
		public static final String articleId = "article_id";
		public static final String articleTitle = "article_title";
		public static final String articleImage = "article_image";
		public static final String articleUrl = "article_url";
		public static final String articleTag = "article_tag";
		public static final String articleSource = "article_source";
		public static final String articleTime = "article_time";
		
		public static final String ext0 ="ext0";
		public static final String ext1 ="ext1";
		public static final String ext2 ="ext2";
		
		public static final String createTableSql = "CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ "("
				+ articleId + " TEXT," // 文章id
				+ articleTitle + " TEXT," // 文章标题
				+ articleImage + " TEXT," // 新闻小图
				+ articleUrl + " TEXT," // 文章链接
				+ articleTag + " TEXT," //文章tag
				+ articleSource + " TEXT," //文章来源
				+ articleTime + " TEXT," //文章发布时间
				
				+ ext0 +" TEXT,"
				+ ext1 +" TEXT,"
				+ ext2 +" TEXT "
				+ ")";
	}

    //云控服务表
    public static final class YkServiceTable {
        /**
         * The create statement is written in lower case, which SQL accepts exactly like the
         * upper-case statements. With no primary key, the same sid can be stored several times for
         * one userId.
         */
        public static final String tableName = "table_yk_service";

        public static final String sid = "sid";
        public static final String sname = "sname";
        public static final String insIp = "insIp";
        public static final String outIp = "outIp";

        public static final String url = "url";
        public static final String params = "params";
        public static final String target = "target";
        public static final String icon = "icon";
        /**
         * Declared integer in the statement below with no default, so an omitted value reads null
         * rather than 0; the same holds for sort and service_type.
         */
        public static final String fixed = "fixed";

        public static final String sort = "sort";
        public static final String serviceType = "service_type";
        public static final String userId = "userId";
        public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String ext4 ="ext4";
        public static final String createTableSql = "create table if not exists "
                + tableName
                + "("
                +sid + " integer,"
                +userId + " integer,"
                +sname + " text,"
                +insIp + " text,"
                +outIp + " text,"

                + url +" text,"
                + params +" text,"
                + target +" text,"
                + icon + " text,"
                + fixed + " integer,"

                + sort + " integer,"
                + serviceType + " integer,"
                +ext0 + " text,"
                +ext1 + " text,"
                +ext2 + " text,"
                +ext4 + " text"
                + ")";
    }

    //资讯文件夹表
    public static class ZxSectionTable {
        /**
         * Keyed by (companyId, section_name), so a section name is unique within a company, and
         * saving a second section with the same name there violates the key.
         */
        public static final String tableName = "table_zx_section";

        /**
         * The _id column is a plain INTEGER outside the primary key, so it does not alias the
         * rowid, is never assigned automatically, and may repeat or be null.
         */
        public static final String id = "_id";
        public static final String companyId = "companyId";
        public static final String sectionName = "section_name";
        public static final String sectionType = "section_type"; //0公司文件夹1组织文件夹
        public static final String sectionSelected = "section_selected";
        public static final String ext0 ="ext0";
        public static final String ext1 ="ext1";
        public static final String ext2 ="ext2";
        public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " 
		       + tableName 
		       + "("
		       + id + " INTEGER,"
		       + companyId +" INTEGER,"
		       + sectionName +" TEXT,"
		       + sectionType +" INTEGER,"
			   + sectionSelected +" INTEGER,"
		       + ext0 +" TEXT,"
		       + ext1 +" TEXT,"
		       + ext2 +" TEXT,"
		       + "PRIMARY KEY(" +companyId +"," + sectionName +")"
		       + ")";
    }
}
